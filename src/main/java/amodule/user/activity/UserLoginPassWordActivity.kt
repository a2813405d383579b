/*
 * Builds a password login screen inside the base activity's title, content and bottom containers:
 * a password input, a link to code-based login, a forgot-password link, a login button and a
 * tappable terms line. The input callback stores the typed text in `password` and switches the
 * button between "yellow" and "gray" at six characters, and loginApp reads that same field. Login
 * goes through LoginManager.loginPassWordApp. The button is disabled while the request is pending
 * and re-enabled in the callback. A successful response with a true user state sets
 * Main.colse_level to 3 and finishes the screen.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.LoginManager
import acore.logic.ThirdPartyStatisticsHelper
import acore.tools.StringManager
import acore.tools.Tools

import amodule.main.Main
import amodule.user.bean.InputInfo
import amodule.user.tool.ExamineTextWatcher
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import obtarel.web.SimpleWebActivity

import com.dratalin.lbsvideo.R

class UserLoginPassWordActivity : UserBaseActivity() {
    /**
     * Assigned in initData after the input view is added, and every access uses !!, so it must be
     * set before any input or click callback runs.
     */
    var buttonLogin: ButtonNextStepView? = null
    /**
     * Latest text passed by the input callback; it stays empty until the user types.
     */
    var password = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the base activity's business field before any view is built.
        user_business = USER_LOGIN_PASSWORD
        initView()
    }


    fun initView() {

        title_tv!!.text = Tools.getStringToId(
                R.string.login_input_password)
        title_tv!!.visibility = View.VISIBLE
        initData()
    }

    fun initData() {
        //密码
        val info = InputInfo(USER_LOGIN_AUTHCODE, "password", "",
                Tools.getStringToId(R.string.login_input_password))
        val view = UserInputModuleView(this)
        // The watcher's pattern allows 0 to 16 ASCII letters or digits. The six-character lower
        // bound is checked separately, both here in the callback and in loginApp.
        view.editText.addTextChangedListener(ExamineTextWatcher(view.editText, "[a-zA-Z0-9]{0,16}\$", "请输入6-16位英文或数字"))
        view.setData(info)
        // For example, "abc12" (5 characters) keeps the button gray and "abc123" turns it yellow;
        // clearing the field turns it gray again.
        view.setIntputDataCallBack { str: String ->
            password = str
            if (!TextUtils.isEmpty(password) && password.length >= 6) {
                buttonLogin!!.setViewStyle("yellow")
            } else {
                buttonLogin!!.setViewStyle("gray")
            }
        }
        content_linear!!.addView(view)

        //跳转到验证码登录
        skip_title_tv!!.text = Tools.getStringToId(R.string.login_authcode_login)
        // Opens the code-based login screen and records a click statistic under the phone screen's
        // STATISTICS_ID.
        skip_title_tv!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                startActivity(Intent(this@UserLoginPassWordActivity, UserLoginAuthCodeActivity::class.java))
                ThirdPartyStatisticsHelper.mapStat(this@UserLoginPassWordActivity, UserLoginPhoneActivity.STATISTICS_ID, "各功能按钮点击",
                        "验证码登录按钮点击次数")
            }
        })
        skip_title_tv!!.visibility = View.VISIBLE

        val forgetPassWord = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.RIGHT
        forgetPassWord.layoutParams = layoutParams
        // The forgot-password link is built in code and aligned right. It is padded by dp_5 on the
        // left, top and bottom, with no right padding.
        forgetPassWord.setTextColor(Color.parseColor("#c2c2c2"))
        forgetPassWord.textSize = Tools.getDimenSp(this, R.dimen.sp_12).toFloat()
        val margin = Tools.getDimen(this, R.dimen.dp_5)
        forgetPassWord.text = Tools.getStringToId(R.string.login_forget_password)
        forgetPassWord.setPadding(margin, margin, 0, margin)
        forgetPassWord.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                startActivity(
                        Intent(this@UserLoginPassWordActivity,
                                UserForgetPassword::class.java))
                ThirdPartyStatisticsHelper.mapStat(this@UserLoginPassWordActivity, UserLoginPhoneActivity.STATISTICS_ID, "各功能按钮点击",
                        "忘记密码点击次数")
            }
        })
        content_linear!!.addView(forgetPassWord)

        //登录按钮
        buttonLogin = ButtonNextStepView(this)
        buttonLogin!!.setBgId(R.drawable.bg_circle_yellow_6)
        // Starts gray because `password` is still empty.
        buttonLogin!!.setViewStyle("gray")
        // The statistic is recorded after loginApp returns, even when loginApp ignores the tap
        // because the password is too short.
        buttonLogin!!.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                loginApp()
                ThirdPartyStatisticsHelper.mapStat(this@UserLoginPassWordActivity, UserLoginPhoneActivity.STATISTICS_ID, "各功能按钮点击",
                        "密码登录按钮点击次数")

            }
        }, Tools.getStringToId(R.string.login_login))
        bottom_linear!!.addView(buttonLogin)


        //添加登录协议
        val loginPro = TextView(this)
        val layoutParamsLogin = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsLogin.gravity = Gravity.CENTER_HORIZONTAL
        // A dp_10 top margin separates the terms line from the login button above it.
        layoutParamsLogin.setMargins(0, Tools.getDimen(this, R.dimen.dp_10), 0, 0)
        loginPro.layoutParams = layoutParamsLogin
        loginPro.setTextColor(Color.parseColor("#FFFFFF"))
        loginPro.textSize = Tools.getDimenSp(this, R.dimen.sp_15).toFloat()
        loginPro.setPadding(margin, margin, margin, margin)
        val protocol = Tools.getStringToId(R.string.login_login_pro)

        val spannableString = SpannableString(protocol)
        //设置字体前景色
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFDA44")), 8,
                spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        loginPro.text = spannableString
        loginPro.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                // Opens the service and privacy page in SimpleWebActivity using
                // StringManager.serviceAndPrivacyUrl.
                SimpleWebActivity.startActivity(this@UserLoginPassWordActivity, "服务和隐私条款", StringManager.serviceAndPrivacyUrl);
            }
        })
        bottom_linear!!.addView(loginPro)
    }

    fun loginApp() {
        // Uses the same six-character rule as the input callback, so a shorter password makes the
        // tap do nothing.
        if (!TextUtils.isEmpty(password) && password.length >= 6) {
            // Disables the button until ReqCallBack re-enables it, whatever the outcome.
            buttonLogin!!.setEndleState(false)
            LoginManager.loginPassWordApp(password, object : LoginManager.UserLoginCallBack {
                override fun ReqCallBack(code: Boolean) {
                    buttonLogin!!.setEndleState(true)
                    // When code is false nothing is shown here and the screen stays open.
                    if (code) {
                        if (LoginManager.user.userState) {
                            Tools.showToast(this@UserLoginPassWordActivity, "登录成功")
                            // Sets Main.colse_level to 3 before finishing; it is read outside this
                            // file.
                            Main.colse_level = 3
                            finish()
                        } else {
                            Tools.showToast(this@UserLoginPassWordActivity, "账号或密码错误")
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
