/*
 * Shows a login-by-code screen: a title, a subtitle ending in the user's number after a +86
 * prefix, one code input, a link to the password screen, a login button and a terms link. onCreate
 * calls initView, which sets the headers and then calls initData; initData builds the rest and
 * adds it to content_linear and bottom_linear, which come from UserBaseActivity. Each edit of the
 * input is copied into authcode and turns the button "yellow" once it has at least four
 * characters, or "gray" otherwise. Pressing the button runs userLogin, which repeats that check
 * before sending the code through LoginManager.loginAuthCodeApp.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.LoginManager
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
 * Description 验证码登录
 */
class  UserLoginAuthCodeActivity : UserBaseActivity(){

    /**
     * Created in initData. The input callback and userLogin's caller both reach it through !!, so
     * it must be set before the first input callback runs.
     */
    var buttonNextStep: ButtonNextStepView? = null
    /**
     * Holds the latest text from the code input. It is written only by the input callback and read
     * by userLogin.
     */
    var authcode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user_business = USER_LOGIN_PASSWORD
        initView()
    }

    fun  initView( ){
        title_tv!!.text = Tools.getStringToId(R.string.login_input_authcode)
        title_tv!!.visibility = View.VISIBLE
        val s = Tools.getStringToId(R.string.login_authcode_sub_title)
        // The span below starts at s.length + 1, which skips the space after s. With s of length
        // 5, indices 6 to the end ("+86" and the number) are white.
        val string = SpannableString(s + " +86" + LoginManager.user.tel)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#FFFFFF")), s.length + 1, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sub_title_tv!!.text = string
        sub_title_tv!!.visibility = View.VISIBLE

        initData()
    }

    fun initData() {
        // This local shadows the authcode field. Inside the callback, the field is reached through
        // this@UserLoginAuthCodeActivity.
        val authcode = InputInfo(USER_LOGIN_AUTHCODE,
                "authcode", "", Tools.getStringToId(R.string.login_authcode))
        val view_authcode = UserInputModuleView(this)
        // The watcher receives the pattern "[a-zA-Z0-9]+$" and an empty message.
        view_authcode.getEditText().addTextChangedListener(ExamineTextWatcher(view_authcode.getEditText(), "[a-zA-Z0-9]+$", ""))

        view_authcode.setData(authcode)
        view_authcode.setIntputDataCallBack { s ->
            this@UserLoginAuthCodeActivity.authcode = s
            // Four characters is the same threshold that userLogin uses. Keeping both in step
            // means a yellow button always leads to a request.
            if (!TextUtils.isEmpty(this@UserLoginAuthCodeActivity.authcode)
                    && this@UserLoginAuthCodeActivity.authcode.length >= 4) {
                buttonNextStep!!.setViewStyle("yellow")
            } else {
                buttonNextStep!!.setViewStyle("gray")
            }
        }
        content_linear!!.addView(view_authcode)

        skip_title_tv!!.text = Tools.getStringToId(R.string.login_password_login)
        // Opens the password screen without finishing this one, so going back returns here.
        skip_title_tv!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                startActivity(Intent(this@UserLoginAuthCodeActivity, UserLoginPassWordActivity::class.java))
            }
        })
        skip_title_tv!!.visibility = View.VISIBLE

        buttonNextStep = ButtonNextStepView(this)
        buttonNextStep!!.setData(object : ButtonNextStepView.ButtonCallBack {
            override fun OnClickButton() {
                userLogin()
            }
        }, Tools.getStringToId(R.string.login_login))
        // Starts gray because authcode is empty until the first input callback.
        buttonNextStep!!.setViewStyle("gray")
        bottom_linear!!.addView(buttonNextStep)


        val linkTv = TextView(this)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        val top = Tools.getDimen(this, R.dimen.dp_10)
        val bottom = Tools.getDimen(this, R.dimen.dp_5)
        params.setMargins(0, top, 0, 0)
        linkTv.layoutParams = params
        linkTv.setTextColor(Color.parseColor("#FFFFFF"))
        val textSize = Tools.getDimenSp(this, R.dimen.sp_15)
        linkTv.textSize = textSize.toFloat()
        val content = Tools.getStringToId(R.string.login_login_pro)
        val string = SpannableString(content)
        val link_color = Color.parseColor("#FFDA44")
        // Only characters from index 8 onward get the link color. The first eight keep the white
        // set on the TextView, so the offset depends on the text of R.string.login_login_pro.
        string.setSpan(ForegroundColorSpan(link_color), 8, string.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        linkTv.text = string
        linkTv.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                SimpleWebActivity.startActivity(this@UserLoginAuthCodeActivity, "服务和隐私条款", StringManager.serviceAndPrivacyUrl);
            }
        })
        bottom_linear!!.addView(linkTv)
    }

    fun userLogin() {
        // Length 3 or empty sends nothing. Length 4 or more calls loginAuthCodeApp.
        if (!TextUtils.isEmpty(authcode) && authcode.length >= 4) {
            LoginManager.loginAuthCodeApp(authcode, object : LoginManager.UserLoginCallBack{
                override fun ReqCallBack(isSucess: Boolean) {
                   if(isSucess){
                       // A successful request alone is not enough. The code also reads
                       // LoginManager.user.userState, and when it is false it shows the wrong-code
                       // toast instead.
                       if(LoginManager.user.userState){
                           //登陆成功
                           Main.colse_level = 3
                           finish()
                           Tools.showToast(this@UserLoginAuthCodeActivity,"登录成功")
                       }else{
                           //验证码错误
                           Tools.showToast(this@UserLoginAuthCodeActivity,"验证码错误")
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
}
