/*
 * Hosts the app's bottom tab shell: five tab screens run as child activities through a
 * LocalActivityManager inside a GarreTixTabHost, and the tab bar views are tied to them by index.
 * onCreate builds the title and class lists, inflates the layout, fills the tab bar, then selects
 * the starting tab. switchTab is the one path for tab changes, and it checks login, network and
 * location permission before moving the host. Child screens reach back through the shared allMain
 * reference, and dispatchRefresh, doExit and handleNotificationClick read the allTab map by key. A
 * repeating Handler polls the message count into the badge of tab 3, and back presses go through
 * doExit into a double-press exit that ends the process.
 */
package amodule.main

import acore.interfaces.OnClickListenerStat
import acore.logic.AppCommon
import acore.logic.LoginManager
import acore.logic.MessageController
import acore.logic.NetworkStateChangeReceiver
import acore.logic.OsSystemSetting
import acore.logic.ThirdPartyStatisticsHelper
import acore.override.helper.ObserverManager
import acore.override.interfaces.RefreshCallback
import acore.tools.ChannelUtil
import acore.tools.Tools
import acore.tools.ToolsDevice
import acore.widget.TagTextView
import acore.widget.GarreTixTabHost

import amodule.home.activity.MainHome
import amodule.home.helper.MainInitContorl
import amodule.main.activity.MainFind
import amodule.main.activity.MainPublish
import amodule.main.controller.PublishManager
import amodule.main.db.video.PublishVideoBean
import amodule.user.activity.MainMessage
import amodule.user.activity.MainSelf
import amodule.user.activity.UserLoginPhoneActivity

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.LocalActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.content.PermissionChecker
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import obtarel.basic.InternetCallback
import obtarel.basic.ReqInternet

import com.popdialog.db.FullSrceenDB
import com.dratalin.lbsvideo.R
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService
import com.xh.manager.DialogManager
import com.xh.manager.ViewManager
import com.xh.view.HButtonView
import com.xh.view.MessageView
import com.xh.view.TitleView

import third.Video.VideoCacheManager
import third.aliyun.work.AliyunCommon
import third.umeng.XHClick

import xh.basic.tool.UtilLog

class Main : Activity(), View.OnClickListener {
    private var mainInitController: MainInitContorl? = null

    /**
     * What value posted to mHandler for the polling loop; the same value is used to schedule and
     * to cancel, so stopTimer removes exactly the pending poll.
     */
    private var messageWhat: Int = 0
    /**
     * Gradient overlay that updateTabBackground hides for the home class and shows for every other
     * tab.
     */
    private var gradientBg: View? = null
    private var rootLayout: RelativeLayout? = null
    private var tabHost: GarreTixTabHost? = null
    private var tabLinearLayout: LinearLayout? = null
    private var sendLayout: LinearLayout? = null

    private var tabIndex = 0        // 默认要显示的Tab页索引
    private var currentIndex = 0    // 当前的Tab页索引
    /**
     * The lifecycle overrides forward resume, pause and destroy to it, so the tab activities
     * follow this screen.
     */
    private var localActivityManager: LocalActivityManager? = null
    /**
     * Null means no polling loop is running; initRunTime only starts one when it is null and
     * stopTimer sets it back, so both can be called repeatedly.
     */
    var mHandler: Handler? = null
    private var exitCount = 0 // 统计点击返回键的次数

    /**
     * Tab shown by the previous switchTab; it is compared with the new index to skip background
     * updates and statistics when nothing changed, and handleNotificationClick reads it to tell
     * whether the message tab is in front.
     */
    private var lastTabIndex: Int = 0
    private var networkReceiver: NetworkStateChangeReceiver? = null
    /**
     * Both flags are refreshed by the permission checks in switchTab and mainsend and by
     * onRequestPermissionsResult; mainsend opens the recorder only with cameraGranted, and the
     * find tab opens only with locationGranted.
     */
    private var cameraGranted: Boolean = false
    private var locationGranted: Boolean = false

    /**
     * Poll interval for the message count: 4 × 60 × 1000 = 240000 ms, four minutes between
     * requests.
     */
    private var delayMillis = (4 * 60 * 1000).toLong()
    /**
     * Routing value from the launching intent, handed only to the first tab's activity in
     * initTabItems.
     */
    private var urlRule = ""
    /**
     * Filled by initTabView from tabClasses; its index is the tab index and also the tabHost
     * content id, so positions must stay in step with tabTitles, tabIcons and the children of the
     * tab bar layout.
     */
    private val shownTabClasses = ArrayList<Class<*>>()
    private val tabClasses: MutableList<Class<*>> = mutableListOf(
        MainHome::class.java, MainFind::class.java,
        MainPublish::class.java,
        MainMessage::class.java, MainSelf::class.java
    )
    private var tabTitles = ArrayList<String>()
    /**
     * Slot 2 is the publish button position, which has no title text.
     */
    private val tabTitleKeys = mutableListOf(
        Tools.getStringToId(R.string.home),
        Tools.getStringToId(R.string.find),
        "",
        Tools.getStringToId(R.string.message),
        Tools.getStringToId(R.string.myself)
    )
    private val tabIcons = mutableListOf(
        R.drawable.tab_index,
        R.drawable.tab_find,
        R.drawable.tab_message,
        R.drawable.tab_message,
        R.drawable.tab_self
    )
    /**
     * Sized from an empty list at construction, so it has zero slots until initTabView re-creates
     * it with one per shown tab; initTabItems must run after that.
     */
    private var tabViews: Array<View?> = arrayOfNulls(shownTabClasses.size)
    /**
     * Tab activities keyed by tag; lookups by MainHome.KEY, MainMessage.TAG and plain class names
     * drive refresh, exit and notification handling, and while the map is empty tab clicks do
     * nothing.
     */
    var allTab: MutableMap<String, Activity>? =
        LinkedHashMap<String, Activity>()

    /**
     * Event group under which tab bar and publish button clicks are counted.
     */
    private val bottomBarTag = "a_bottomBar"
    //android6.0运行时权限申请
    private val permissions =
        arrayOf<String>(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    //权限请求码
    private val permissionRequestCode = 1001

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        val bundle = intent.extras
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Set at the start of creation so the network receiver and child screens can reach this
        // instance.
        allMain = this
        if (bundle != null) {
            // Missing extras leave tabIndex at 0, the home tab.
            tabIndex = bundle.getInt("tab")
            urlRule = bundle.getString("urlRule")
        }
        // In single mode the manager keeps at most one child activity resumed, the one for the
        // current tab.
        localActivityManager = LocalActivityManager(this, true)
        localActivityManager!!.dispatchCreate(savedInstanceState)
        //android6.0以上运行时权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestLocationPermissions()
        }
        // Order matters: initTabView sizes the lists, initViews inflates the layout and binds the
        // host to localActivityManager, and only then can initTabItems attach views and content by
        // index.
        initTabView()
        initMTA()
        mainInitController = MainInitContorl()
        initViews()
        initTabItems()
        XHClick.sendLiveTime(this)
        // 根据默认Tab设置底部背景
        restoreTab()
        // lastTabIndex starts at 0, so switchTab(0) would skip updateTabBackground; the restoreTab
        // call above sets the background for that case.
        switchTab(tabIndex)
        //注册网络监听广播
        initReceiver()

        //home页初始化
        mainInitController!!.initMainOnCreate()
    }

    //注册网络监听广播
    private fun initReceiver() {
        // Each connectivity change is passed on to observers under notify_networkChange with a
        // value for the new state; only a disconnect also shows a toast.
        networkReceiver = NetworkStateChangeReceiver()
        networkReceiver!!.setStateChangeListener(object : NetworkStateChangeReceiver.NetworkStateChangeListener {
            override fun onDisconnect() {//网络断开
                if (allMain != null) {
                    Toast.makeText(allMain, R.string.net_disconnect_tip, Toast.LENGTH_SHORT)
                        .show()
                }
                ObserverManager
                    .notify("notify_networkChange", "notify_disconnect", null)
            }

            override fun onMobileConnect() {//移动网络
                ObserverManager
                    .notify("notify_networkChange", "notify_mobile", null)
            }

            override fun onWifiConnect() {//wifi可用
                ObserverManager
                    .notify("notify_networkChange", "notify_wifi", null)
            }
        })
        // Registered here and released in onDestroy through releaseReceiver, which also nulls the
        // field.
        registerReceiver(networkReceiver, networkReceiver!!.intentFilter)
    }

    /**
     * 初始化tabView显示
     */
    fun initTabView() {
        // Copies all five classes and titles; indices 0..4 match the five entries in tabClasses,
        // tabTitleKeys and tabIcons.
        for (k in 0..4) {
            shownTabClasses.add(k, tabClasses[k])
            tabTitles.add(k, tabTitleKeys[k])
        }
        tabViews = arrayOfNulls(shownTabClasses.size)
    }

    /**
     * 腾讯数据分析统计
     */
    fun initMTA() {
        // Sets up Tencent MTA statistics: reports are tagged with the build channel, debug output
        // is off, data is sent every minute, and the service is bound to the application context.
        StatConfig.setAppKey("YOUR_MTA_APP_KEY")
        StatConfig.setDebugEnable(false)
        StatConfig.setInstallChannel(this, ChannelUtil.getChannel(this))
        StatConfig.setSendPeriodMinutes(1)
        StatService.setContext(getApplication())
    }

    private fun initViews() {
        // requestWindowFeature must run before setContentView, or Android throws, so the title bar
        // is removed first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.a_main)
        rootLayout = findViewById(R.id.main_root_layout)
        gradientBg = findViewById(R.id.bg_gradient)
        tabHost = findViewById(R.id.garretix_tabhost)

        tabHost!!.setup(localActivityManager)
        tabLinearLayout = findViewById(R.id.linear_item)
        sendLayout = findViewById(R.id.main_send_linear)
        // The publish button area takes a fifth of the screen width plus 2 px; on a 1080 px wide
        // screen that is 216 + 2 = 218 px.
        sendLayout!!.getLayoutParams().width = ToolsDevice.getWindowPx(this).widthPixels / 5 + 2

        Tools.setStatusBarTrans(this)

    }

    private fun restoreTab() {
        updateTabBackground(tabIndex)
    }

    /**
     * For each title the k-th child of the tab bar becomes tab k: its label, icon and click
     * handler are set, and its activity is registered in the host under the id k as a string.
     */
    private fun initTabItems() {
        val size = tabTitles.size
        for (k in 0 until size) {
            tabViews[k] = tabLinearLayout!!.getChildAt(k)
            tabViews[k]!!.visibility = View.VISIBLE

            tabViews[k]!!.findViewById<LinearLayout>(R.id.tab_linearLayout)
                .setOnClickListener(object : OnClickListenerStat(this, null, null) {
                    override fun onClicked(v: View?) {
                        // The click finds which tab was tapped by comparing the view with each
                        // tab's inner layout, and it switches only once allTab holds at least one
                        // activity.
                        val length = tabViews.size
                        for (i in 0 until length) {
                            if (v == tabViews[i]!!.findViewById<View>(R.id.tab_linearLayout) && allTab != null && allTab!!.size > 0) {
                                // A failing tab switch is reported and does not stop the click
                                // statistic below.
                                try {
                                    switchTab(i)
                                } catch (e: Exception) {
                                    UtilLog.reportError("", e)
                                }

                                ThirdPartyStatisticsHelper.mapStat(
                                    this@Main,
                                    bottomBarTag,
                                    "导航tab_"+tabTitles[i] + "点击量",
                                    ""
                                )
                            }
                        }

                    }
                })
            val tip: TextView = tabViews[k]!!.findViewById(R.id.textView1)
            tip.text = tabTitles[k]
            tip.visibility = View.VISIBLE
            val item: ImageView = tabViews[k]!!.findViewById(R.id.iv_itemIsFine)
            item.setImageResource(tabIcons[k])

            // Only tab 0 gets the urlRule; it is then removed from this screen's intent, so later
            // reads of getIntent no longer carry it.
            if (urlRule != null && k == 0) {
                val temp = Intent(this, shownTabClasses[k])
                temp.putExtra("urlRule", urlRule)
                tabHost!!.addContent(k.toString() + "", temp)
                getIntent().removeExtra("urlRule")
            } else {
                tabHost!!.addContent(k.toString() + "", Intent(this, shownTabClasses[k]))
            }
        }
    }

    //根据索引设置标题提示消息个数
    fun setTip(index: Int, text: String) {
        val size = tabTitles.size
        for (k in 0 until size) {
            if (k == index) {
                val tab = tabLinearLayout!!.getChildAt(k)
                val tip: TagTextView = tab.findViewById(R.id.tip)
                // The badge shows only when Tools.parseInt gives a value above zero: "5" shows 5,
                // while "0" or "" clears the text and hides the badge.
                if (!TextUtils.isEmpty(text) && Tools.parseInt(text) > 0) {
                    tip.text =text
                    tip.visibility = View.VISIBLE
                } else {
                    tip.text =""
                    tip.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 定时请求消息数
     */
    fun initRunTime() {
        // Starts the poll at most once; the first message runs at once and each run schedules the
        // next one delayMillis later, so requests repeat every four minutes until stopTimer.
        if (mHandler == null) {
            mHandler = Handler(object : Handler.Callback {

                override fun handleMessage(msg: Message): Boolean {
                    // After the request loads, tab 3, the message tab, gets its badge from the
                    // MessageController count.
                    MessageController.directRequest(object : InternetCallback() {
                        override fun loaded(i: Int, s: String, o: Any) {
                            setTip(
                                3,
                                MessageController.getInstance().messageCount.toString() + ""
                            )
                        }
                    })
                    // Rescheduled right after the request is sent, without waiting for the
                    // response.
                    mHandler!!.sendEmptyMessageDelayed(this@Main.messageWhat, delayMillis)
                    return true
                }
            })
            mHandler!!.sendEmptyMessage(messageWhat)
        }
    }

    fun stopTimer() {
        if (mHandler != null) {
            // The pending poll is removed before the handler is dropped, so no queued message
            // fires after stopping.
            mHandler!!.removeMessages(messageWhat)
            mHandler = null
        }
    }

    override fun onClick(v: View?) {

    }


    /**
     * 切换Tab标签页
     */
    private fun switchTab(index: Int) {
        // Guests who tap the message or profile tab are sent to phone login with a label for that
        // tab, and the current tab stays unchanged.
        if (!LoginManager.isLoginUser() && (index == 3 || index == 4)) {
            var clickString = ""
            when (index) {
                3 -> {
                    clickString = "消息"
                }
                4 -> {
                    clickString = "我的"
                }
            }
            UserLoginPhoneActivity.startActivity(this, clickString)
            return
        }

        // dispatchRefresh runs before currentIndex is updated below, so it refreshes only a tab
        // that is already showing: tapping home while on home reloads it, while switching to home
        // does not.
        if (index == 0) {
            dispatchRefresh(index, MainHome.KEY)
        } else if (index == 1) {
            val permission = arrayOf<String>(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            for (p in permission) {
                if ("android.permission.CAMERA" == p) {
                    cameraGranted = PermissionChecker.checkPermission(
                        getApplicationContext(), p,
                        android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED
                } else {
                    locationGranted = PermissionChecker.checkPermission(
                        getApplicationContext(), p,
                        android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED

                }
            }
            // Entry is blocked when location is not granted. locationGranted holds the result of
            // the last location permission checked, since each pass of the loop overwrites it.
            if (!locationGranted) {
                Tools.showToast(this,"请给予相应的权限")
                //弹窗提示开启权限
                showPermissionDialog()
                return
            }
            dispatchRefresh(index, "MainFind")
        } else if (index == 3) {
            // Opening the message tab clears the stored count and hides its badge before the
            // refresh.
            MessageController.getInstance().resetMessageCount()
            setTip(3, "")
            dispatchRefresh(index, MainMessage.TAG)
        } else if (index == 4) {
            dispatchRefresh(index, "MainSelf")
        }
        // Index 2 has no branch above but still reaches this point, so the publish slot is
        // selected like any other tab.
        if (index > -1 && index < tabViews.size) {
            currentIndex = index
            tabHost!!.currentTab = index
            setCurrentText(index)
        }
        // The background changes only on a real tab change; lastTabIndex is updated last so that
        // setCurrentText, called above, still sees the previous tab.
        if (lastTabIndex != index)
            updateTabBackground(index)
        lastTabIndex = index
    }


    private fun updateTabBackground(index: Int) {
        Log.i("appTag", "currentIndex:::$index")

        // The class is looked up by position, so the home class at index 0 hides gradientBg and
        // every other tab shows it.
        if (tabClasses[index] === MainHome::class.java) {
            changeTabBgState(true)
            Log.i("appTag", "currentIndex:1111::$index")

        } else {
            changeTabBgState(false)
            Log.i("appTag", "currentIndex:2222::$index")
        }
    }

    /**
     * Passing true hides the gradient view; false makes it visible.
     */
    fun changeTabBgState(showGradient: Boolean) {
        gradientBg!!.setVisibility(
            if (showGradient)
                View.GONE
            else
                View.VISIBLE
        )
    }

    fun dispatchRefresh(index: Int, key: String) {
        // With no network a toast appears and nothing is refreshed, but the caller still goes on
        // to change tabs.
        if (!ToolsDevice.isNetworkAvailable(this)) {
            Toast.makeText(this, "请检查网络", Toast.LENGTH_SHORT).show()
        } else {
            if (index == currentIndex) {
                // Only activities that implement RefreshCallback are refreshed; a missing key does
                // nothing.
                var activity = allTab!![key]
                if (activity != null)
                    if (activity is RefreshCallback) activity.onRefresh()
            }
        }
    }

    /**
     * Compares class objects by identity; the first match goes through switchTab, so the login and
     * permission checks still apply.
     */
    fun setCurrentTabByClass(cls: Class<*>) {
        val size = shownTabClasses.size
        for (k in 0 until size)
            if (shownTabClasses[k] === cls) {
                switchTab(k)
                break
            }
        // A screen without a slot, as MainAttention where a publish goes, takes the content area.
        if (!shownTabClasses.contains(cls)) tabHost!!.showContent(cls.name, Intent(this, cls))
    }


    /**
     * 设置当前Tab的文字和图标状态
     */
    fun setCurrentText(index: Int) {
        // The selected tab gets a white label and a selected icon, all others get a grey label,
        // and the pressed state is cleared on every icon.
        val length = tabViews.size
        for (i in 0 until length)
            if (i == index) {
                tabViews[i]!!.findViewById<TextView>(R.id.textView1).setTextColor(Color.parseColor("#ffffff"))
                tabViews[i]!!.findViewById<View>(R.id.iv_itemIsFine).isSelected = true
                tabViews[i]!!.findViewById<View>(R.id.iv_itemIsFine).isPressed =  false
            } else {
                tabViews[i]!!.findViewById<TextView>(R.id.textView1).setTextColor(Color.parseColor("#acacac"))
                tabViews[i]!!.findViewById<View>(R.id.iv_itemIsFine).isSelected = false
                tabViews[i]!!.findViewById<View>(R.id.iv_itemIsFine).isPressed =  false
            }


        // Runs before switchTab updates lastTabIndex, so the statistics request is sent only on a
        // real tab change and only once the home activity is in allTab.
        if (lastTabIndex != index && allTab!!.containsKey(MainHome.KEY))
            XHClick.goRequestStatictis(true, null)
    }

    /** A tab's activity finishing, as the back key in a tab does, goes through doExit instead of closing this screen. */
    override fun finishFromChild(child: Activity) {
        doExit(child, true)
    }

    /**
     * Back handling in three steps: the home tab can absorb it when MainHome reports its selection
     * state, any other tab returns to home when goBack is true, and otherwise a double press
     * exits.
     */
    fun doExit(act: Activity, goBack: Boolean) {
        if (tabHost!!.getCurrentTab() == 0 && allTab!![MainHome.KEY] != null) {
            val currentHomeTag = allTab!![MainHome.KEY] as MainHome
            if (currentHomeTag.getMainHomeSelect()) {
                return
            }
        }
        if (tabHost!!.getCurrentTab() != 0 && goBack) {
            switchTab(0)
        } else {
            // A second press within 5000 ms exits; after that the delayed reset sets exitCount
            // back to 0 and the next press shows the hint again.
            if (exitCount < 1) { // 首次点击返回键，提示再次点击退出
                exitCount++
                Tools.showToast(this, Tools.getStringToId(R.string.main_out_app))
                Handler().postDelayed({ exitCount = 0 }, 5000)
            } else {
                //回到桌面
                val intent = Intent(Intent.ACTION_MAIN)
                // The home intent sends the user to the launcher before teardown begins, so the
                // cleanup runs behind the desktop.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addCategory(Intent.CATEGORY_HOME)
                startActivity(intent)

                // Teardown covers the home screen, the path statistics, expired full-screen data,
                // the video cache, the click handler and pending network requests, and then finish
                // and System.exit(1) end the whole process.
                colse_level = 0
                if (allTab!!["MainHome"] != null)
                    (allTab!!["MainHome"] as MainHome).onDestroy()
                XHClick.finishToSendPath(act)
                FullSrceenDB(act).clearExpireAllData()

                // Cache cleaning runs here, before the process ends, so that it completes.
                VideoCacheManager.instance().cleanCache()

                VideoCacheManager.clean()
                XHClick.closeHandler()
                ReqInternet.`in`().finish()
                finish()
                System.exit(1)

            }
        }
    }

    /**
     * Entry point for the publish button: it needs a logged-in user, refuses while a publish is
     * running, and needs the camera permission before opening the Aliyun recorder.
     */
    fun mainsend(view: View) {
        if(!LoginManager.isLoginUser()){
            UserLoginPhoneActivity.startActivity(this, "发布")
            return
        }
        ThirdPartyStatisticsHelper.mapStat(this,bottomBarTag,"导航_发布按钮点击量","")

        if(PublishManager.getInstance().isPublishing()){
            Toast.makeText(this, R.string.publish_ing_hint,Toast.LENGTH_SHORT).show()
            return
        }

        val permission = permissions
        for (p in permission) {
            if ("android.permission.CAMERA" == p) {
                cameraGranted = PermissionChecker.checkPermission(
                    getApplicationContext(), p,
                    android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED
            } else {
                locationGranted = PermissionChecker.checkPermission(
                    getApplicationContext(), p,
                    android.os.Process.myPid(), android.os.Process.myUid(), getPackageName()) == PermissionChecker.PERMISSION_GRANTED
            }
        }
        if (!cameraGranted) {
            Tools.showToast(this,"请给予相应的权限")
            //弹窗提示开启权限
            showPermissionDialog()
            return
        }

        AliyunCommon.getInstance().startAliyunVideo(this)
        // When recording returns, the video path, the cover and the duration (taken from otherData
        // when it is not empty) are packed into a PublishVideoBean and passed to MainPublish with
        // extraFrom set to publish.
        AliyunCommon.getInstance().setAliyunVideoDataCallBack { videoPath, imgPath, otherData ->
            Log.i("appTag", "otherData::$otherData:::imgPath::$imgPath::videoPath::$videoPath")
            val bean = PublishVideoBean()
            bean.coverLocalPath = imgPath
            bean.videoLocalPath = videoPath
            if (!TextUtils.isEmpty(otherData))
                bean.videoDuration = Integer.parseInt(otherData)

            val intent = Intent(this@Main, MainPublish::class.java);
            intent.putExtra("extraData",bean)
            intent.putExtra("extraFrom", "publish");
            startActivity(intent);
        }

    }

    override fun onResume() {
        super.onResume()
        localActivityManager!!.dispatchResume()
    }

    override fun onPause() {
        super.onPause()
        // isFinishing tells the manager whether the child activities are going away for good.
        localActivityManager!!.dispatchPause(isFinishing)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopTimer()
        localActivityManager!!.dispatchDestroy(isFinishing)
        // Cache cleaning runs on a separate thread so that destroy does not wait for it.
        Thread { VideoCacheManager.instance().cleanCache() }.start()
        releaseReceiver()
    }

    private fun releaseReceiver() {
        // Pairs with the registerReceiver call in initReceiver; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(networkReceiver)
        networkReceiver!!.onUnregisterReceiver()
        networkReceiver = null
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving through the home key stops message polling; initRunTime must be called again to
        // resume it.
        stopTimer()
    }

    fun hideTabHost() {
        // Hides both the tab bar and the publish button area, which sit in separate layouts.
        tabLinearLayout!!.setVisibility(View.GONE)
        findViewById<LinearLayout>(R.id.main_send_linear).setVisibility(View.GONE)
    }

    fun showTabHost() {
        tabLinearLayout!!.setVisibility(View.VISIBLE)
        findViewById<LinearLayout>(R.id.main_send_linear).setVisibility(View.VISIBLE)
    }

    @TargetApi(Build.VERSION_CODES.M)
    private fun requestLocationPermissions() {
        // Only permissions not yet granted are requested, so no prompt appears when all are held;
        // the answer comes back in onRequestPermissionsResult with permissionRequestCode.
        var permissionList = ArrayList<String>()
        for (p in permissions) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(p)
            }
        }
        if (permissionList.size > 0) {
            requestPermissions(permissionList.toTypedArray(), permissionRequestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            for (i in permissions.indices) {
                val permissionStr = permissions[i]
                if ("android.permission.CAMERA".equals(permissionStr)) {
                    // A grant result missing for index i counts as granted, since only an explicit
                    // PERMISSION_DENIED clears the flag.
                    cameraGranted = grantResults.size <= i || grantResults[i] != PackageManager.PERMISSION_DENIED
                } else if (Manifest.permission.ACCESS_FINE_LOCATION == permissionStr || Manifest.permission.ACCESS_COARSE_LOCATION == permissionStr){
                    locationGranted = grantResults.size <= i || grantResults[i] != PackageManager.PERMISSION_DENIED
                }

            }
            // The prompt is counted as a success only when both the location and camera flags are
            // true after this result.
            ThirdPartyStatisticsHelper.mapStat(
                this, "a_postTab"
                , "开启地理位置权限弹框出现次数"
                , if (locationGranted && cameraGranted) "去开启_成功次数" else "去开启_失败次数"
            )
        }
    }

    //弹窗提示开启权限
    private fun showPermissionDialog() {
        // Shows a dialog with a cancel button and a confirm button that opens the system
        // permission settings; both buttons close the dialog.
        val dialogManager = DialogManager(this);
        dialogManager.createDialog(
            ViewManager(dialogManager)
                .setView(TitleView(this).setText("开启访问地理位置权限"))
                .setView(MessageView(this).setText("该权限需要您手动设置，请跳转到设置页面进行操作"))
                .setView(HButtonView(this) //按钮一般直接使用view ，为了方便设置文字使用HButtonView
                    .setNegativeText("取消", object : View.OnClickListener {
                        override fun onClick(v: View) {
                            dialogManager.cancel()
                        }
                    })
                    .setPositiveText("确定", object : View.OnClickListener {
                        override fun onClick(v: View) {
                            OsSystemSetting.openPermissionSettings()
                            dialogManager.cancel()
                        }
                    })
                )
        ).show()
    }

    /**
     * Opens the screen named by the notification's intent_url; when that screen is MainMessage,
     * the tab host is also brought to the message tab.
     */
    fun handleNotificationClick(context: Context, intent: Intent) {
        val url = intent.getStringExtra("intent_url")
        if (!TextUtils.isEmpty(url)) {
            val bundle = Bundle()
            val targetIntent = AppCommon.parseURL(context, bundle, url)
            if (targetIntent != null) {
                startActivity(targetIntent)
                val name = targetIntent.component.className
                if (name != null && name == MainMessage::class.java.name) {
                    // If the message tab is already in front it is refreshed directly; otherwise
                    // needRefresh is set for an existing message activity and the tab is switched,
                    // which still requires login.
                    if (tabClasses[lastTabIndex] == MainMessage::class.java) {
                        (allTab!![MainMessage.TAG] as MainMessage).onRefresh()
                    } else {
                        if (hasTabActivity(MainMessage.TAG)) MainMessage.needRefresh = true
                        setCurrentTabByClass(MainMessage::class.java)
                    }
                }
            }
        }
    }

    private fun hasTabActivity(tag: String): Boolean {
        // True once a tab activity is stored under this tag.
        return allTab!!.containsKey(tag)
    }

    companion object {
        /**
         * Set to 0 by the double-press exit in doExit.
         */
        var colse_level = 1000
        /**
         * Set in onCreate; the network receiver checks it for null before showing its toast.
         */
        var allMain: Main? = null
        val logTag = "appTag"
    }

}
