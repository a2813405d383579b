/*
 * Shows a screen that takes a code and a new password, then registers through
 * LoginManager.registerApp. initView sets the title and a subtitle ending in the user's +86
 * number, then calls initData. initData adds two inputs to content_linear and a login button plus
 * a terms link to bottom_linear. Each input callback stores its text in authcode or passWord and
 * then calls checkData. checkData turns the button "yellow" only when both fields meet their
 * minimum lengths. On a successful request with a logged-in user, userLogin opens
 * UserInfoSetActivity and finishes this screen.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.LoginManager
import acore.tools.StringManager
import acore.tools.Tools
import amodule.user.bean.InputInfo
import amodule.user.tool.ExamineTextWatcher
import amodule.user.view.ButtonNextStepView
import amodule.user.view.UserInputModuleView
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import obtarel.web.SimpleWebActivity
import com.dratalin.lbsvideo.R

/**
 * Description 设置密码
 */
class  UserLoginAuthCodeSetPasswordActivity : UserBaseActivity(){

    /**
     * Set in initData. checkData dereferences it with !!, so no input callback may run before that
     * assignment.
     */
    var buttonNextStep: ButtonNextStepView? = null
    /**
     * Latest code text. A request needs at least four characters.
     */
    var authcode = ""
    /**
     * Latest password text. A request needs at least six characters.
     */
    var passWord = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user_business = USER_LOGIN_PASSWORD
        initView()
    }

    fun  initView( ){
        title_tv!!.text = Tools.getStringToId(R.string.login_input_authcode)
        title_tv!!.visibility = View.VISIBLE
        val s = Tools.getStringToId(R.string.login_authcode_sub_title)
        val string = SpannableString(s + " +86" + LoginManager.user.tel)
        // Starts at s.length + 1, past the space, so only "+86" and the number are white.
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), s.length + 1, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sub_title_tv!!.text = string
        sub_title_tv!!.visibility = View.VISIBLE

        initData()
    }

    fun initData() {
        val authcode = InputInfo(USER_LOGIN_AUTHCODE,
                "authcode", "", Tools.getStringToId(R.string.login_authcode))
        // Both InputInfo objects use USER_LOGIN_AUTHCODE as their type and differ only in key and
        // hint.
        val set_password = InputInfo(USER_LOGIN_AUTHCODE,
                "password", "", Tools.getStringToId(R.string.login_set_password))

        val view_authcode = UserInputModuleView(this)
        view_authcode.getEditText().addTextChangedListener(ExamineTextWatcher(view_authcode.getEditText(), "[a-zA-Z0-9]+$", ""))
        val view_set_password = UserInputModuleView(this)
        // The pattern allows up to 16 characters. The six-character minimum is enforced by
        // checkData and userLogin, not by this watcher.
        view_set_password.getEditText().addTextChangedListener(ExamineTextWatcher(view_set_password.getEditText(), "[a-zA-Z0-9]{0,16}$", "请输入6-16位英文或数字"))

        view_authcode.setData(authcode)
        view_authcode.setIntputDataCallBack { s ->
            this@UserLoginAuthCodeSetPasswordActivity.authcode = s
            // Both callbacks funnel into checkData, so the button style always reflects the pair
            // of values and not only the field that changed.
            checkData()
        }

        view_set_password.setData(set_password)
        view_set_password.setIntputDataCallBack { s ->
            this@UserLoginAuthCodeSetPasswordActivity.passWord = s
            checkData()
        }
        content_linear!!.addView(view_authcode)
        content_linear!!.addView(view_set_password)

        buttonNextStep = ButtonNextStepView(this)
        buttonNextStep!!.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                userLogin()
            }
        }, Tools.getStringToId(R.string.login_login))
        // Starts gray because both fields are empty at first.
        buttonNextStep!!.setViewStyle("gray")
        bottom_linear!!.addView(buttonNextStep)

        val linkTv = TextView(this)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL

        val top = Tools.getDimen(this, R.dimen.dp_15)
        params.setMargins(0, top, 0, 0)
        linkTv.layoutParams = params
        linkTv.setTextColor(Color.parseColor("#A8A8A7"))
        val textSize = Tools.getDimenSp(this, R.dimen.sp_12)
        linkTv.textSize = textSize.toFloat()

        val content = Tools.getStringToId(R.string.login_login_pro)
        val string = SpannableString(content)
        val link_color = Color.parseColor("#FFDA44")
        // The link color begins at index 7 here, while the other screen uses index 8 for the same
        // string resource. Characters before the offset stay #A8A8A7.
        string.setSpan(ForegroundColorSpan(link_color), 7, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkTv.text = string
        linkTv.setOnClickListener(object :OnClickListenerStat(this, null, null){
            override fun onClicked(v: View?) {
                SimpleWebActivity.startActivity(this@UserLoginAuthCodeSetPasswordActivity, "服务和隐私条款", StringManager.serviceAndPrivacyUrl);
            }
        })
        bottom_linear!!.addView(linkTv)

    }

    fun userLogin() {
        // The same conditions as checkData. A code of "1234" with a five-character password sends
        // nothing.
        if (!TextUtils.isEmpty(authcode) && authcode.length >= 4
          &&  !TextUtils.isEmpty(passWord) && passWord.length >= 6) {
            LoginManager.registerApp(authcode, passWord, object : LoginManager.UserLoginCallBack{
                override fun ReqCallBack(isSucess: Boolean) {
                    if(isSucess){
                        // Success is decided by LoginManager.isLoginUser() after the request, not
                        // by isSucess alone. If it is false, a registration-failed toast is shown
                        // and the screen stays open.
                        if(LoginManager.isLoginUser()){
                            // UserInfoSetActivity is started before finish(), so it replaces this
                            // screen in the back stack.
                            startActivity(Intent(this@UserLoginAuthCodeSetPasswordActivity,UserInfoSetActivity::class.java));
                            finish()
                        }else{
                            Tools.showToast(this@UserLoginAuthCodeSetPasswordActivity,"注册失败");
                        }
                    }
                }
            });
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

    /**
     * Empty strings already fail the length tests, so the isEmpty checks add no extra case. For
     * example, authcode "abcd" with passWord "abc123" turns the button yellow.
     */
    fun checkData() {
        if (!TextUtils.isEmpty(authcode) && !TextUtils.isEmpty(passWord)
                && authcode.length >= 4
                && passWord.length >= 6) {
            buttonNextStep!!.setViewStyle("yellow")
        } else {
            buttonNextStep!!.setViewStyle("gray")
        }
    }
}
