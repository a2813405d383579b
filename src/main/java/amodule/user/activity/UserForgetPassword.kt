/*
 * Runs a password-recovery screen. onCreate reads an optional title, then builds a code field and
 * a new-password field, each filtered by a regex watcher. Each field's callback stores its text
 * and recolours the button. A click re-checks both lengths before calling
 * LoginManager.findPassword, and a successful result that also sets user.userState closes the
 * screen.
 */
package amodule.user.activity

import acore.logic.LoginManager
import acore.tools.Tools
import amodule.main.Main
import amodule.user.bean.InputInfo
import amodule.user.tool.ExamineTextWatcher
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.dratalin.lbsvideo.R

class UserForgetPassword : UserBaseActivity() {
    /**
     * Filled from the intent's "title" extra; if it stays empty, initView shows the
     * login_find_password string instead.
     */
    var title = ""

    private var buttonNextStep: ButtonNextStepView? = null

    private var authcode = ""
    private var password = ""

    //=====================================初始化======================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            if (bundle != null) {
                title = bundle.getString("title") ?: ""
            }
        }
        initView()
    }

    /**
     * Runs after super.onCreate, since title_tv, content_linear and bottom_linear come from
     * UserBaseActivity.
     */
    fun initView() {
        if (TextUtils.isEmpty(title)) {
            title_tv!!.text = Tools.getStringToId(R.string.login_find_password)
        } else {
            title_tv!!.text = title
        }
        title_tv!!.visibility = View.VISIBLE
        addInputViews()
    }


    /**
     * 增加输入组件
     */
    private fun addInputViews() {
        //验证码输入
        val inputInfoAuthcode = InputInfo(
                USER_FORGET_PASSWORD,
                "authcode",
                "",
                Tools.getStringToId(R.string.login_authcode)
        )

        //输入密码
        val inputInfoPassword = InputInfo(
                USER_FORGET_PASSWORD,
                "password",
                "",
                Tools.getStringToId(R.string.login_set_password)
        )

        //验证码输入框
        val userInputModuleViewAuthcode = UserInputModuleView(this)
        // Limits the code to letters and digits, with an empty hint for rejected input.
        userInputModuleViewAuthcode.editText.addTextChangedListener(ExamineTextWatcher(userInputModuleViewAuthcode.editText, "[a-zA-Z0-9]+\$", ""))
        //密码输入框
        val userInputModuleViewPassword = UserInputModuleView(this)
        // This pattern caps the password at 16 letters or digits; the minimum of 6 is checked only
        // in updateButtonStyle and userLogin.
        userInputModuleViewPassword.editText.addTextChangedListener(ExamineTextWatcher(userInputModuleViewPassword.editText, "[a-zA-Z0-9]{0,16}\$", "请输入6-16位英文或数字"))

        // 组件设置显示内容
        userInputModuleViewAuthcode.setData(inputInfoAuthcode)
        // The callback stores the latest text and recolours the button; a null content throws at
        // the !! conversion.
        userInputModuleViewAuthcode.setIntputDataCallBack(object : UserInputModuleView.InputModuleDataCallBack {
            override fun getInputModuleData(content: String?) {
                this@UserForgetPassword.authcode = content!!
                updateButtonStyle()
            }
        })
        userInputModuleViewPassword.setData(inputInfoPassword)
        userInputModuleViewPassword.setIntputDataCallBack(object : UserInputModuleView.InputModuleDataCallBack {
            override fun getInputModuleData(content: String?) {
                this@UserForgetPassword.password = content!!
                updateButtonStyle()
            }
        })

        // 组件添加到界面
        content_linear!!.addView(userInputModuleViewAuthcode)
        content_linear!!.addView(userInputModuleViewPassword)

        //生成登录按钮
        buttonNextStep = ButtonNextStepView(this)
        //按钮显示内容、监听
        buttonNextStep!!.setData(object : ButtonNextStepView.ButtonCallBack {

            override fun OnClickButton() {
                userLogin()
            }

        }, Tools.getStringToId(R.string.login_login))//按钮文字（通过id）
        //设置按钮样式
        buttonNextStep!!.setViewStyle("gray")
        //按钮添加到界面
        bottom_linear!!.addView(buttonNextStep)
    }


    /**
     * 刷新界面验证按钮样式
     */
    private fun updateButtonStyle() {
        // Both fields must meet their minimums: a 4-character code such as "12ab" with the
        // 6-character password "abc123" gives yellow, but "abc12" leaves it gray.
        if (!TextUtils.isEmpty(authcode) && authcode.length >= 4
                && !TextUtils.isEmpty(password) && password.length >= 6) {
            buttonNextStep!!.setViewStyle("yellow")
        } else {
            buttonNextStep!!.setViewStyle("gray")
        }
    }

    //================================登录网络请求=========================================
    /**
     * 1、用户登录
     */
    fun userLogin() {
        //验证信息合法后请求网络
        if (!TextUtils.isEmpty(authcode) && authcode.length >= 4 ) {
            // A code under 4 characters ends the method with no message; only a short password
            // gets the toast below.
            if (!TextUtils.isEmpty(password) && password.length >= 6) {
                // The button stays disabled while the request runs, so repeated taps cannot send
                // duplicate requests; ReqCallBack re-enables it for every outcome.
                buttonNextStep!!.setEndleState(false)
                LoginManager.findPassword(authcode, password, object : LoginManager.UserLoginCallBack {

                    //完成请求后的回调
                    override fun ReqCallBack(loginState: Boolean) {
                        buttonNextStep!!.setEndleState(true)
                        // When loginState is false, no toast is shown; the user only sees the
                        // button become usable again.
                        if (loginState) {
                            if (LoginManager.user.userState) {

                                // Main.colse_level is set to 3 before finish() closes this screen.
                                Main.colse_level = 3
                                finish()
                                Tools.showToast(this@UserForgetPassword, "找回成功")
                            } else {
                                Tools.showToast(this@UserForgetPassword, "找回失败")
                            }
                        }
                    }
                })
            } else {
                Toast.makeText(this, "请输入6-16位英文或数字", Toast.LENGTH_SHORT).show()
            }
        }

    }

    /**
     * Only delegates to the base class.
     */
    override fun onResume() {
        super.onResume()
    }
}
