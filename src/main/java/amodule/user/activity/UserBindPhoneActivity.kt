/*
 * Screen for binding a phone number: one digit-checked input row and a "next" button below it. The
 * input row reports its text through a callback into intputStr, and the button's handler checks
 * that stored value. super.onCreate must run first so that title_tv, content_linear and
 * bottom_linear exist before initView uses them.
 */
package amodule.user.activity

import acore.tools.Tools
import amodule.user.bean.InputInfo
import amodule.user.tool.ExamineTextWatcher
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView
import android.os.Bundle
import android.text.TextWatcher
import android.view.View
import com.dratalin.lbsvideo.R

class UserBindPhoneActivity : UserBaseActivity() {
    /**
     * Latest text reported by the input row. It stays empty until the callback fires.
     */
    var intputStr = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    fun initView() {
        title_tv!!.setText(Tools.getStringToId(R.string.login_bind_phone))
        title_tv!!.setVisibility(View.VISIBLE)
        initData()
    }

    fun initData() {
        val userBusiness = UserBaseActivity.USER_LOGIN_AUTHCODE
        val hint = Tools.getStringToId(R.string.login_input_phone)
        val info = InputInfo(userBusiness, "phone", "", hint)
        val view = UserInputModuleView(this)
        val editText = view.editText
        // The watcher is given the pattern "^[0-9]+$", which matches one or more digits only, plus
        // an empty third argument.
        val textWatcher: TextWatcher = ExamineTextWatcher(view.editText, "^[0-9]+$", "")
        editText.addTextChangedListener(textWatcher)
        view.setData(info)
        // Each report from the input row replaces intputStr, and handlePhoneVerify reads that
        // stored value.
        view.setIntputDataCallBack(object : UserInputModuleView.InputModuleDataCallBack {
            override fun getInputModuleData(intputData: String) {
                this@UserBindPhoneActivity.intputStr = intputData
            }
        })
        content_linear!!.addView(view)
        val nextView = ButtonNextStepView(this@UserBindPhoneActivity)
        // The button starts in the "gray" style.
        nextView.setViewStyle("gray")
        nextView.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                handlePhoneVerify()
            }
        }, Tools.getStringToId(R.string.login_next))
        bottom_linear!!.addView(nextView)
    }


    fun handlePhoneVerify() {
        // For example, "1381234567" (10 characters) fails the length check, "23812345678" passes
        // it but fails the leading-"1" check, and "13812345678" passes both checks and shows no
        // toast.
        if (intputStr.length != 11) {
            Tools.showToast(this, Tools.getStringToId(R.string.login_phone_toast))
        } else if (!intputStr.startsWith("1")) {
            Tools.showToast(this, Tools.getStringToId(R.string.login_phone_toast_1))
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
