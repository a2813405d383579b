/*
 * Builds the settings screen: a back button, four setting rows (account management, rating the
 * app, recommending it to a friend and clearing the cache), a version label and a logout button.
 * onCreate first inflates the layout, then initViews fills the nullable view fields, and only
 * after that can initSettingItems and initLogoutButton use them with !!. Each row or button first
 * runs its action and then records a click with ThirdPartyStatisticsHelper.mapStat under
 * UserLoginPhoneActivity.STATISTICS_ID. The cache row shows a size measured once at creation, and
 * clearCache overwrites that label once deletion finishes.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.LoginManager
import acore.logic.ThirdPartyStatisticsHelper
import acore.override.activity.BaseActivity
import acore.tools.FileManager
import acore.tools.Tools
import amodule.debug.DebugActivity
import amodule.user.view.LeftAndRightTextView
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.dratalin.lbsvideo.R
import third.share.ShareDialog
import xh.basic.tool.UtilFile

class Setting : BaseActivity() {

    /**
     * The four setting rows, in layout order: account, comment, recommend, clear cache. Each stays
     * null until initViews looks it up, and later methods dereference it with !!.
     */
    var view_set1: LeftAndRightTextView? = null
    var view_set2: LeftAndRightTextView? = null
    var view_set3: LeftAndRightTextView? = null
    var view_set4: LeftAndRightTextView? = null
    var tv_version: TextView? = null
    var tv_logout: TextView? = null
    var title_rela_all: RelativeLayout? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated here before initViews calls findViewById, or every lookup
        // would return null and the !! calls would throw.
        initActivity("", 2, 0, 0, R.layout.a_setting)
        initViews()
        initSettingItems()
        initLogoutButton()
    }

    private fun initViews() {

        val titleView = findViewById<View>(com.norletix.R.id.title) as TextView
        titleView.setText(R.string.setting)

        val backView = findViewById<View>(R.id.back)
        // Back goes through onBackPressed instead of finish, so any back handling in this activity
        // or BaseActivity still runs.
        backView.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                onBackPressed()
            }
        })

        view_set1 = findViewById(R.id.view_set1)
        view_set2 = findViewById(R.id.view_set2)
        view_set3 = findViewById(R.id.view_set3)
        view_set4 = findViewById(R.id.view_set4)
        tv_version = findViewById(R.id.tv_version)
        tv_logout = findViewById(R.id.tv_logout)
        title_rela_all = findViewById(R.id.title_rela_all)

        // The account row and the logout button appear only for a logged-in user. The check runs
        // once, at creation.
        view_set1!!.setVisibility(if (LoginManager.isLoginUser()) View.VISIBLE else View.GONE)
        tv_logout!!.setVisibility(if (LoginManager.isLoginUser()) View.VISIBLE else View.GONE)
        initTitle()

    }


    /**
     * Pads the title bar's top by the status bar height so the title sits below the status bar;
     * for example, a 24px status bar gives 24px of top padding. It needs title_rela_all, so
     * initViews calls it only after the lookups.
     */
    fun initTitle() {
        val statusBarHeight = Tools.getStatusBarHeight(this)
        title_rela_all!!.setPadding(0, statusBarHeight, 0, 0)
    }

    @SuppressLint("SetTextI18n")
    private fun initSettingItems() {
        val accountText = getString(R.string.account_manager)
        // The arguments are the label, the right-hand text and two flags. Only the cache row
        // passes false as the second flag and a non-empty right text.
        view_set1!!.init(accountText, "", true, true, object : LeftAndRightTextView.LeftAndRightTextViewCallback {
            override fun onClick() {
                val intent = Intent(this@Setting, AccoutSetting::class.java)
                startActivity(intent)
                ThirdPartyStatisticsHelper.mapStat(this@Setting, UserLoginPhoneActivity.STATISTICS_ID, "设置", "账号管理点击次数")
            }
        })

        val commentText = getString(R.string.give_us_good_comment)
        view_set2!!.init(commentText, "", true, true, object : LeftAndRightTextView.LeftAndRightTextViewCallback {
            override fun onClick() {
                openMarket()
                ThirdPartyStatisticsHelper.mapStat(this@Setting, UserLoginPhoneActivity.STATISTICS_ID, "设置", "给我们好评点击次数\t")
            }
        })

        val recommendText = getString(R.string.recommend_to_friend)
        view_set3!!.init(recommendText, "", true, true, object : LeftAndRightTextView.LeftAndRightTextViewCallback {
            override fun onClick() {
                showShareDialog()
                ThirdPartyStatisticsHelper.mapStat(this@Setting, UserLoginPhoneActivity.STATISTICS_ID, "设置", "推荐给好友点击次数")
            }
        })

        val clearText = getString(R.string.clean_cache)
        // The right text is the cache size measured once here. It is not re-measured later;
        // clearCache replaces it.
        view_set4!!.init(clearText, getCacheSize(), true, false, object : LeftAndRightTextView.LeftAndRightTextViewCallback {
            override fun onClick() {
                clearCache()
                ThirdPartyStatisticsHelper.mapStat(this@Setting, UserLoginPhoneActivity.STATISTICS_ID, "设置", "清除缓存点击次数")
            }
        })

        // Shows "V" before the app version; for example, version 1.2.0 displays as "V1.2.0".
        tv_version!!.setText("V" + Tools.getAppVersion(this))
        tv_version!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Taps on the version label open DebugActivity only when Tools.isDebug is true;
                // otherwise the tap does nothing.
                if (Tools.isDebug(this@Setting)) {
                    DebugActivity.startActivity(this@Setting)
                }
            }
        })
    }


    private fun initLogoutButton() {
        tv_logout!!.setOnClickListener(object : OnClickListenerStat(this, null, null) {
            override fun onClicked(v: View?) {
                logout()
                ThirdPartyStatisticsHelper.mapStat(this@Setting, UserLoginPhoneActivity.STATISTICS_ID, "设置", "退出登录点击次数")
            }
        })
    }

    // Size of the cache folder, in MB
    private fun getCacheSize(): String {
        // Measures the "cache" folder under the SD directory. The returned string goes straight
        // into the cache row's right text.
        val size = FileManager.getFileOrFolerSize(UtilFile.getSDDir() + "cache", 3)
        return size;
    }

    private fun showShareDialog() {
        // Passes empty strings for both text arguments. The dialog is shown only through
        // ShareDialogCallback, which calls show on the dialog it receives.
        ShareDialog.initShareDialog(this, "", "", ShareDialogCallback)
    }

    private fun openMarket() {
        val marketUrl = "market://details?id=" + packageName
        // If starting the activity fails, for example because no app handles the market URI, the
        // exception is swallowed and the tap has no visible effect.
        try {
            val intent = Intent("android.intent.action.VIEW")
            intent.data = Uri.parse(marketUrl)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    private fun clearCache() {
        // The folder is deleted on a background thread so disk work stays off the UI thread. The
        // toast and label update are posted back with runOnUiThread because views may only be
        // touched on the main thread.
        Thread(Runnable {
            FileManager.delDirectoryOrFile(FileManager.getSDDir() + "cache")
            runOnUiThread {
                Tools.showToast(this@Setting, "缓存已清除")
                // Sets a fixed "0.00MB" instead of measuring the folder again.
                view_set4!!.setRightText("0.00MB")
            }
        }).start()
    }

    private fun logout() {
        // On success, shows the logout toast and closes this screen. On failure, shows the failure
        // toast and stays open.
        LoginManager.logoutApp(object : LoginManager.UserLoginCallBack {
            override fun ReqCallBack(isLoginSucess: Boolean) {
                if (isLoginSucess) {
                    Toast.makeText(this@Setting, R.string.logout, Toast.LENGTH_SHORT).show()
                    this@Setting.finish()
                } else {
                    Toast.makeText(this@Setting, R.string.logout_failed, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

}
