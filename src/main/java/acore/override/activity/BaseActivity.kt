/*
 * Builds a shared activity screen, either by wrapping a content layout and a title-bar layout
 * inside R.layout.a_all or by setting the content layout directly. It then binds a LoadManager to
 * the view with id activityLayout and watches its layout passes to track whether the soft keyboard
 * is up, reporting changes to an optional OnKeyBoardListener. The ActivityMethodManager is created
 * in onCreate and receives the resume, pause, destroy and user-leave-hint events. Subclasses must
 * call initActivity after super.onCreate and before any other content is set. startActivity and
 * finish add slide animations.
 */
package acore.override.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.ActivityMethodManager
import acore.override.load.LoadManager
import acore.tools.Tools
import acore.tools.ToolsDevice
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratalin.lbsvideo.R

/**
 * 共用activity，管理了ActivityMethodManager，加载View、loadManager管理
 * 设置title的风格。
 */

open class BaseActivity : AbsBaseAllActivity() {

    /**
     * Stays null until onCreate runs, which is why each lifecycle forward checks it first.
     */
    private var activityMethodManager: ActivityMethodManager? = null

    /**
     * 当前界面的layout
     */
    var rl: RelativeLayout? = null
    /**
     * Written only by the layout listener, so show and hint fire once per change rather than on
     * every layout pass.
     */
    var keyBoard_visible = false
    var currentPage = 0
    var everyPage = 0
    private var keyBoardListener: OnKeyBoardListener? = null

    /**
     * 界面级别
     */
    private var mLevel = 2
    protected fun setLevel(level: Int) {
        mLevel = level
    }


    /**界面级别**/
    protected val level: Int
        get() = mLevel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityMethodManager = ActivityMethodManager(this)
    }

    /**
     * 初始化activity。
     * @param title
     * @param level
     * @param color
     * @param barTitleXml
     * @param contentXml
     */
    fun initActivity(title: String, level: Int,
                     color: Int,
                     barTitleXml: Int, contentXml: Int) {
        mLevel = level
        if (barTitleXml > 0) {
            // The window feature has to be requested before setContentView, which Android
            // enforces, so both branches do it first.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val inflater = LayoutInflater.from(this)
            val baseView = inflater.inflate(R.layout.a_all, null)
            val titleLayout = baseView.findViewById<View>(R.id.all_title) as RelativeLayout
            val contentLayout = baseView.findViewById<View>(R.id.all_content) as RelativeLayout
            val baseContentView = inflater.inflate(contentXml, null)
            contentLayout.addView(baseContentView)
            val titleLay = inflater.inflate(barTitleXml, null)
            // A value above zero is used as a background resource for the inflated title bar; zero
            // or less keeps the layout's own background.
            if (color > 0) {
                titleLay.setBackgroundResource(color)
            }
            titleLayout.addView(titleLay)
            setContentView(baseView)
            if (!TextUtils.isEmpty(title)) {
                //标题最大宽度需限制
                val titleView = findViewById<View>(com.norletix.R.id.title) as TextView
                // Caps the title at screen width minus 85 dp converted by dp2px: on a 1080 px wide
                // screen where 85 dp is 255 px, the limit is 825 px.
                titleView.maxWidth = ToolsDevice.getWindowPx(this@BaseActivity).widthPixels - ToolsDevice.dp2px(this@BaseActivity,85)
                titleView.text = title
            }
            // The back handler is attached only if the title layout contains R.id.back.
            val backView = findViewById<View>(R.id.back)
            if (backView != null) {
                backView.setOnClickListener(object : OnClickListenerStat(this, null, null) {
                    override fun onClicked(v: View?) {
                        onBackPressed()
                    }
                })
            }
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(contentXml)
        }

        Tools.setStatusBarTrans(this)

        // Runs after the content is set because it looks up activityLayout in that content.
        setCommonStyle()
    }

    /**
     * 将activity和loadmiaanger绑定
     * 以及键盘是否弹起的判断
     */
    fun setCommonStyle() {
        // If the layout has no activityLayout, the method returns here, so loadManager is not
        // created and no keyboard tracking is installed.
        rl = findViewById<View>(R.id.activityLayout) as RelativeLayout?
        if (rl == null) return
        loadManager = LoadManager(this, rl)
        //解决键盘弹出问题

        rl?.viewTreeObserver?.run {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Kept per listener so that layout passes with an unchanged height gap are
                // ignored.
                private var lastOffset = 0
                override fun onGlobalLayout() {
                    // The gap is the root view's height minus this layout's height, which grows
                    // when the window is resized for the keyboard.
                    val rootInvisibleHeight: Int = rl!!.rootView
                            .height - rl!!.height
                    if (lastOffset != rootInvisibleHeight) {
                        lastOffset = rootInvisibleHeight
                        // The keyboard counts as shown when the gap is over a quarter of the
                        // window height: with a 1920 px window the limit is 480, so a gap of 820
                        // means shown and a gap of 0 means hidden.
                        if (rootInvisibleHeight > ToolsDevice.getWindowPx(this@BaseActivity).heightPixels / 4) {
                            if (!keyBoard_visible) {
                                keyBoard_visible = true
                                if (keyBoardListener != null) {
                                    keyBoardListener!!.show()
                                }
                            }
                        } else {
                            if (keyBoard_visible) {
                                keyBoard_visible = false
                                if (keyBoardListener != null) {
                                    keyBoardListener!!.hint()
                                }
                            }
                        }
                    }
                }
            })
        }
    }


    override fun onResume() {
        super.onResume()
        if (activityMethodManager != null) activityMethodManager!!.onResume(level)
    }


    override fun onPause() {
        super.onPause()
        if (activityMethodManager != null) activityMethodManager!!.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        if (activityMethodManager != null) activityMethodManager!!.onDestroy()
    }


    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (activityMethodManager != null) activityMethodManager!!.onUserLeaveHint()
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // Runs right after the launch so the new screen slides in from the right.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left)
    }


    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun setOnKeyBoardListener(onKeyBoardListener: OnKeyBoardListener) {
        this.keyBoardListener = onKeyBoardListener
    }

    interface OnKeyBoardListener {
        fun show()
        fun hint()
    }

}
