/*
 * Base screen for user account flows: it inflates a layout with a title area, a content column and
 * a bottom column, and wires the back button and status bar padding. Subclasses call
 * super.onCreate first, which fills the view fields, and then add their own views to
 * content_linear and bottom_linear. Input rows built from InputInfo through createViewAndAdd are
 * appended to content_linear and also kept, in order, in arrayUserInputViews. The companion
 * exposes fixed business-type key strings, and finish runs a keyboard call before closing.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.override.activity.BaseActivity
import acore.tools.Tools
import acore.tools.ToolsDevice
import amodule.user.bean.InputInfo
import amodule.user.view.UserInputModuleView
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratalin.lbsvideo.R

open class UserBaseActivity : BaseActivity() {



    open var title_tv: TextView? = null
    open var sub_title_tv: TextView? = null
    open var skip_title_tv: TextView? = null


    open var top_linear: LinearLayout? = null // 标题
    open var content_linear: LinearLayout? = null  // 相关的输入界面
    open var bottom_linear: LinearLayout? = null
    var topbar_rela_title: RelativeLayout? = null

    open var user_business: String? = null; // 业务类型
    /**
     * Holds only the views added through createViewAndAdd, in insertion order. Views added
     * straight to content_linear are not tracked here.
     */
    open var arrayUserInputViews: MutableList<UserInputModuleView> = ArrayList()

    /**
     * The keys are private vars exposed through getter-only vals, so code outside the companion
     * can read them but never reassign them.
     */
    companion object {

        private var loginPasswordKey = "user_login_password"
        private var loginPhoneKey = "user_login_phone"
        private var loginAuthcodeKey = "user_login_authcode"
        private var registerKey = "user_register"
        private var forgetPasswordKey = "user_forget_password"
        private var bindPhoneKey = "user_bind_phone"
        private var setUserInfoKey = "user_set_userInfo"


        val USER_LOGIN_PASSWORD: String
            get() = loginPasswordKey

        val USER_LOGIN_PHONE: String
            get() = loginPhoneKey

        val USER_LOGIN_AUTHCODE: String
            get() = loginAuthcodeKey

        val USER_REGISTER: String
            get() = registerKey

        val USER_FORGET_PASSWORD: String
            get() = forgetPasswordKey

        val USER_BIND_PHONE: String
            get() = bindPhoneKey

        val USER_SET_USERINFO: String
            get() = setUserInfoKey


    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity("", 3, 0, 0, R.layout.a_user)
        top_linear = findViewById(R.id.top_linear)
        title_tv = findViewById(R.id.title_tv)
        sub_title_tv = findViewById(R.id.sub_title_tv)
        skip_title_tv = findViewById(R.id.skip)
        content_linear = findViewById(R.id.content_linear)
        bottom_linear = findViewById(R.id.bottom_linear)
        topbar_rela_title = findViewById(R.id.topbar_rela_title)
        // Emptied on each create, so the list tracks only the rows built for this newly inflated
        // layout.
        arrayUserInputViews.clear()
        setLisenter()
        initTitle()
    }

    fun initTitle() {
        // Status bar padding is applied only when Tools.isShowTitle() is true; otherwise the title
        // bar keeps its layout padding.
        if (Tools.isShowTitle()) {
            val statusBarHeight = Tools.getStatusBarHeight(this)
            topbar_rela_title!!.setPadding(0, statusBarHeight, 0, 0)
        }
    }

    fun setLisenter() {
        val backImg = findViewById<View>(R.id.leftImgBtn) as ImageView
        backImg.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                this@UserBaseActivity.finish()
            }
        })
    }

    /**
     * Adds one view per InputInfo, in list order. An empty list adds nothing.
     */
    fun addUserInputModuleView(arrays: ArrayList<InputInfo>) {
        var info: InputInfo
        for (i in arrays.indices) {
            info = arrays[i]
            createViewAndAdd(info)
        }
    }

    /**
     * Builds the view, records it in arrayUserInputViews and appends it to content_linear, in that
     * order, then returns it so the caller can configure it further.
     */
    fun createViewAndAdd(info: InputInfo): UserInputModuleView {
        val view = UserInputModuleView(this)
        view.setData(info.userBusinessName, info.handleName, info.topName, info.hintName)
        arrayUserInputViews.add(view)
        addView(view)
        return view
    }

    fun addView(view: View) {
        content_linear!!.addView(view)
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

    override fun finish() {
        // Calls ToolsDevice.keyboardControl with false before super.finish. Because it is in
        // finish, every close path runs it, including the back image.
        ToolsDevice.keyboardControl(false, this, rl)
        super.finish()
    }



}
