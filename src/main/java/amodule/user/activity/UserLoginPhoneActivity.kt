/*
 * Handles phone-number entry and decides which login screen comes next. The input accepts digits
 * only, is capped at 11 characters by a length filter, and turns the next button yellow at exactly
 * 11. handlePhoneVerify checks the button state, the length and a leading "1" before calling
 * LoginManager.loginIsPhoneReg. A registered number opens the password screen; otherwise the
 * code-and-set-password screen opens. When a source label was passed in, onDestroy records whether
 * the user ended up logged in or cancelled.
 */
package amodule.user.activity

import acore.logic.LoginManager
import acore.logic.ThirdPartyStatisticsHelper
import acore.tools.Tools

import amodule.user.bean.InputInfo
import amodule.user.tool.ExamineTextWatcher
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import com.dratalin.lbsvideo.R

class UserLoginPhoneActivity : UserBaseActivity() {
    /**
     * Read from EXTRA_FROM; when it is null or empty, onDestroy records nothing.
     */
    var from: String? = null
    var buttonNextStep: ButtonNextStepView? = null
    /**
     * Latest input text, at most 11 characters because of the length filter.
     */
    var intputStr: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user_business = USER_LOGIN_PHONE
        initView()
    }

    fun initView() {

        title_tv!!.text = Tools.getStringToId(
                R.string.login_phone_login)
        title_tv!!.visibility = View.VISIBLE
        initData()
    }

    fun initData() {
        val intent = intent
        if (intent != null) {
            from = intent.getStringExtra(EXTRA_FROM)
        }
        //手机号
        val info = InputInfo(USER_LOGIN_AUTHCODE, "phone", "",
                Tools.getStringToId(R.string.login_input_phone))
        val view = UserInputModuleView(this)
        // Digits-only pattern with an empty message.
        view.editText.addTextChangedListener(ExamineTextWatcher(view.editText, "[0-9]+\$", ""))
        view.setData(info)
        // Assigning `filters` replaces the EditText's whole filter array with this single
        // 11-character limit.
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        view.editText.filters = filters
        view.setIntputDataCallBack { intput ->
            intputStr = intput
            //设置按钮样式
            buttonNextStep!!.setViewStyle(if (11 == intputStr.length) "yellow" else "gray")
        }
        content_linear!!.addView(view)

        //下一步按钮
        buttonNextStep = ButtonNextStepView(this)
        buttonNextStep!!.setViewStyle("gray")
        buttonNextStep!!.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                handlePhoneVerify()
            }
        }, Tools.getStringToId(R.string.login_next))
        bottom_linear!!.addView(buttonNextStep)
    }

    fun handlePhoneVerify() {
        // endleState is false while a lookup is pending, so a repeat tap only shows a toast.
        if (!buttonNextStep!!.endleState) {
            Tools.showToast(this, Tools.getStringToId(R.string.repe_word))
        } else if (intputStr.length != 11) {
            Tools.showToast(this, Tools.getStringToId(R.string.login_phone_toast))
        } else if (!intputStr.startsWith("1")) {
            Tools.showToast(this, Tools.getStringToId(R.string.login_phone_toast_1))
        } else {
            buttonNextStep!!.setEndleState(false)
            LoginManager.loginIsPhoneReg(intputStr, object : LoginManager.UserLoginCallBack {
                override fun ReqCallBack(code: Boolean) {
                    // Re-enabled before branching, so a failed request also lets the user retry.
                    buttonNextStep!!.setEndleState(true)
                    // A false code opens neither screen.
                    if (code) {
                        if (LoginManager.user.isPhoneReg) {
                            startActivity(Intent(this@UserLoginPhoneActivity,
                                    UserLoginPassWordActivity::class.java))
                        } else {
                            startActivity(Intent(this@UserLoginPhoneActivity,
                                    UserLoginAuthCodeSetPasswordActivity::class.java))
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
        // The event label is built from `from`, and the value depends on the login state when the
        // screen is destroyed.
        if (!TextUtils.isEmpty(from)) {
            ThirdPartyStatisticsHelper.mapStat(this@UserLoginPhoneActivity, STATISTICS_ID,
                    if (LoginManager.isLoginUser()) "登录成功" else "取消登录", "点击$from" + "按钮")
        }
    }


    companion object {
        val STATISTICS_ID = "a_logPage"
        val EXTRA_FROM = "from"
        /**
         * Puts the extra only when `from` is non-empty, so otherwise getStringExtra returns null
         * in initData.
         */
        fun startActivity(context: Context, from: String?) {
            val intent = Intent(context, UserLoginPhoneActivity::class.java)
            if (!TextUtils.isEmpty(from)) intent.putExtra(EXTRA_FROM, from)
            context.startActivity(intent)
        }
    }
}
