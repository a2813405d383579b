/*
 * Provides an abstract activity base that sets up the title, content and keyboard tracking like
 * BaseActivity and also drives one network load that fills the screen. onCreate creates the
 * ActivityMethodManager and then calls loadOutSideData, where a subclass is expected to set
 * actionUrl, params and requestType. initBaseData takes the container from getLineaerLayout and
 * sends the request. When the callback reports a flag of at least 50, handleDataToView adds the
 * module view to that container and then calls handleNoModuleView. Lifecycle events are forwarded
 * to the manager.
 */
package acore.override.activity

import acore.interfaces.OnClickListenerStat
import acore.logic.ActivityMethodManager
import acore.override.helper.ModuleVIewContorl
import acore.override.load.LoadManager
import acore.tools.ToolsDevice
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import obtarel.basic.InternetCallback
import obtarel.basic.ReqEncyptInternet
import com.dratalin.lbsvideo.R

/**
 * 基类,上层的控制页，通过接口初始化
 *
 * 其余子类应该按需求重载这些方法
 */
abstract class BaseControl : AbsBaseAllActivity() {

    /**
     * Created in onCreate; onResume, onPause and onDestroy dereference it without a check, so they
     * rely on onCreate having run.
     */
    private var activityMethodManager: ActivityMethodManager? = null

    /**
     * 当前界面的layout
     */
    var rl: RelativeLayout? = null
    var keyBoard_visible = false
    var currentPage = 0
    var everyPage = 0
    /**
     * Passed as-is to ReqEncyptInternet together with params; both start empty.
     */
    var actionUrl: String = ""
    /**
     * Any value other than "1" or "2" makes loadNetData send nothing.
     */
    var requestType = "1" //1代表get，2代表post
    var params : String = ""
    /**
     * Set only by initBaseData, so handleModuleView adds nothing until that has run and
     * getLineaerLayout returned a layout.
     */
    var baseLayout : LinearLayout? = null
    private var keyBoardListener: BaseActivity.OnKeyBoardListener? = null
    var router_control_name: String = ""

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
        // Runs before the subclass's own onCreate code that follows super.onCreate, so the request
        // fields are set before initBaseData can use them.
        loadOutSideData()
    }


    /**
     * 在变量赋值之前，把有url的数据解析下，相应的数据写到内容即可。
     */
    abstract fun loadOutSideData()

    /**
     * 获取数据缓存的时间
     */
    abstract fun getCacheTime()

    /**
     * 获取主楼的layout
     */
    abstract fun getLineaerLayout(): LinearLayout?

    /**
     * 对没有模块化的view进行处理
     */
    abstract fun handleNoModuleView()

    /**
     * 初始化activity。
     * @param title
     * @param level
     * @param color
     * @param barTitleXml
     * @param contentXml
     */
    fun initActivity(title: String, level: Int, color: Int, barTitleXml: Int, contentXml: Int) {
        // The level given here replaces any value set earlier through setLevel.
        mLevel = level
        // Same layout building as BaseActivity: a positive barTitleXml wraps title and content in
        // a_all, otherwise the content layout is set directly.
        if (barTitleXml > 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            val inflater = LayoutInflater.from(this)
            val baseView = inflater.inflate(R.layout.a_all, null)
            val titleLayout = baseView.findViewById<View>(R.id.all_title) as RelativeLayout
            val contentLayout = baseView.findViewById<View>(R.id.all_content) as RelativeLayout
            val baseContentView = inflater.inflate(contentXml, null)
            contentLayout.addView(baseContentView)
            val titleLay = inflater.inflate(barTitleXml, null)
            if (color > 0) {
                titleLay.setBackgroundResource(color)
            }
            titleLayout.addView(titleLay)
            setContentView(baseView)
            if (!TextUtils.isEmpty(title)) {
                //标题最大宽度需限制
                val titleView = findViewById<View>(com.norletix.R.id.title) as TextView
                // The title width is capped at screen width minus 85 dp.
                titleView.maxWidth = ToolsDevice.getWindowPx(this@BaseControl).widthPixels - ToolsDevice.dp2px(this@BaseControl,85)
                titleView.text = title
            }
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

        // Needs the content already set, since it searches it for activityLayout and attaches the
        // LoadManager and keyboard listener.
        setCommonStyle()
    }

    /**
     * 将activity和loadmiaanger绑定
     * 以及键盘是否弹起的判断
     */
    fun setCommonStyle() {
        rl = findViewById<View>(R.id.activityLayout) as RelativeLayout?
        if (rl == null) return
        loadManager = LoadManager(this, rl)
        //解决键盘弹出问题

        rl?.viewTreeObserver?.run {
            addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                private var lastOffset = 0
                override fun onGlobalLayout() {
                    val rootInvisibleHeight: Int = rl!!.rootView
                            .height - rl!!.height
                    if (lastOffset != rootInvisibleHeight) {
                        lastOffset = rootInvisibleHeight
                        // The keyboard is treated as visible once the height gap exceeds a quarter
                        // of the window height.
                        if (rootInvisibleHeight > ToolsDevice.getWindowPx(this@BaseControl).heightPixels / 4) {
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

    /**
     * The container must be captured before the request starts so that it is available when the
     * callback arrives.
     */
    open fun initBaseData(){
        baseLayout = getLineaerLayout()

        loadData()
    }

    fun loadData(){
        loadNetData()
    }

    fun cacheData(){
    }

    fun loadNetData(){
        // "1" sends an encrypted GET and "2" an encrypted POST, both reporting back to
        // intenertCallBack.
        if("1" == requestType){
            ReqEncyptInternet.`in`().doGetEncyptAEC(actionUrl, params, intenertCallBack)

        }else if("2" == requestType){
            ReqEncyptInternet.`in`().doPostEncyptAEC(actionUrl, params,intenertCallBack)
        }
    }

    /**
     * 正确获取网络数据的回调
     */
    var intenertCallBack : InternetCallback = object :InternetCallback(){
        override fun loaded(flag: Int, url: String?, msg: Any?) {
            // Flags below 50 are dropped, so a failed load adds no views and does not call
            // handleNoModuleView.
            if(flag>=50){
                handleDataToView(msg)
            }
        }

    }

    /**
     * 加载对应的view和数据
     */
    fun handleDataToView(msg: Any?) {
        // The module view is added before handleNoModuleView runs, so subclass handling sees it
        // already in place.
        handleModuleView()
        handleNoModuleView()
    }

    open fun handleModuleView(){
        if (baseLayout != null) {
            // Each successful load appends another module view, built with null arguments, to the
            // end of the container.
            baseLayout!!.addView(ModuleVIewContorl.getModuleView(this, null,null))
        }
    }

    fun jumpEvent(){
    }

    fun reloadNetData(){
    }

    override fun onResume() {
        super.onResume()
        activityMethodManager!!.onResume(level)
    }


    override fun onPause() {
        super.onPause()
        activityMethodManager!!.onPause()
    }


    override fun onDestroy() {
        super.onDestroy()
        activityMethodManager!!.onDestroy()
    }


    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Unlike the other forwards, this one checks for null first.
        if (activityMethodManager != null) activityMethodManager!!.onUserLeaveHint()
    }

}
