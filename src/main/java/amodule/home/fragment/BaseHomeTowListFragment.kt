/*
 * Builds a home screen with two tabs, each backed by a lazily created list view (a vertical video
 * list or a staggered grid) stacked inside one content layout. initData fills the tab beans once
 * per view, and setupTabListener wires tab clicks to selectTab, which creates the view for the
 * bean's listType, and showContent, which shows one child and hides the rest. The field
 * selectedIndex is shared by the tab listener, refresh and the resume callbacks, and it is read as
 * an index into both titleBeans and the content layout's children. A login observer re-runs the
 * initial tab choice, and video play ids are counted until onPause saves them as one statistic.
 */
package amodule.home.fragment

import acore.logic.LoginManager
import acore.logic.SpecialCommandHelper
import acore.override.fragment.BaseFragment
import acore.override.helper.IObserver
import acore.override.helper.ObserverManager
import acore.override.interfaces.FragmentLifecycle
import acore.override.load.LoadManager
import acore.tools.Tools
import amodule.address.activity.SearchAddressActivity
import amodule.home.activity.MainHome
import amodule.home.helper.NnvTitleBean
import amodule.home.interfaces.VideoPlayCallBack
import amodule.home.view.HomeStaggeredGridView
import amodule.home.view.HomeVerticalVideoView
import amodule.user.activity.UserLoginPhoneActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dratalin.lbsvideo.R
import org.json.JSONObject
import third.umeng.XHClick

/**
 * Registers itself as the "notify_login" observer in initData, and forwards the host's lifecycle
 * callbacks mainly to the video view.
 */
class BaseHomeTowListFragment : BaseFragment(), IObserver, FragmentLifecycle {

    companion object {
        fun newInstance(): BaseHomeTowListFragment = BaseHomeTowListFragment()
    }

    private var rootView: View? = null
    private var searchIcon: ImageView? = null
    private var contentLayout: RelativeLayout? = null
    private var tabLayout: TabLayout? = null
    private var videoView: HomeVerticalVideoView? = null
    private var gridView: HomeStaggeredGridView? = null
    /**
     * Taken from the host activity in onCreateView and handed to each list view to show its
     * progress.
     */
    var loadManager: LoadManager? = null
    /**
     * Shared by the tab listener, refresh, showContent and the resume callbacks; it indexes
     * titleBeans and the content layout's children.
     */
    private var selectedIndex = 0
    // 0 = 推荐（Tab0），1 = 关注（Tab1）
    private var titleBeans: MutableList<NnvTitleBean> = mutableListOf()
    /**
     * Staging list that loadTitleBeans copies into titleBeans.
     */
    private var pendingBeans: MutableList<NnvTitleBean> = mutableListOf()
    /**
     * Distinct video ids played since the last onPause; its size is saved as a statistic and then
     * it is cleared.
     */
    private var videoPlayList: MutableList<String> = mutableListOf()

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_tow_list_home, null)
        contentLayout = rootView!!.findViewById(R.id.content_rela)

        // Pads the top bar by the status bar height so the tabs sit below it.
        val statusBarHeight = Tools.getStatusBarHeight(mAct)
        rootView!!.findViewById<RelativeLayout>(R.id.rela_top_bar).setPadding(0, statusBarHeight, 0, 0)

        tabLayout = rootView!!.findViewById(R.id.tab_layout)
        // The TabLayout's first child is the strip of tab views, and each tab view holds its label
        // TextView at index 1; the tab style methods below depend on this layout.
        val child = tabLayout!!.getChildAt(0)
        if (child is LinearLayout) {
            val tabView: LinearLayout = child.getChildAt(0) as LinearLayout
            val textView: TextView = tabView.getChildAt(1) as TextView
            textView.text = if (SpecialCommandHelper.isOpenSwitchHomeApi(mAct!!)) "审核" else "推荐"
        }

        // 顶部搜索图标
        searchIcon = rootView!!.findViewById(R.id.search_icon)
        searchIcon!!.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                SearchAddressActivity.startActivity(mAct)
            }
        })

        // Resetting loadOver lets initData rebuild the tab beans for this newly inflated view.
        loadManager = mAct!!.loadManager
        isPrepared = true
        loadOver = false
        preLoad()
        return rootView
    }

    /**
     * Forwards visibility to every list view in the content layout, whether it is the shown one or
     * not.
     */
    override fun onVisible() {
        val layout = contentLayout ?: return
        if (layout.childCount > 0) {
            for (i in 0 until layout.childCount) {
                val view = layout.getChildAt(i)
                if (view is HomeVerticalVideoView) {
                    view.onViewVisible()
                } else if (view is HomeStaggeredGridView) {
                    view.onViewVisible()
                }
            }
        }
    }

    /**
     * Guarded by loadOver, so the beans are built once per created view.
     */
    override fun initData() {
        if (!loadOver) {
            ObserverManager.registerObserver(this, "notify_login")
            pendingBeans.clear()
            titleBeans.clear()

            // Tab 0: 推荐
            val recomBean = NnvTitleBean("2", "推荐", "", "1", "2", "V1/Content/getRecomList", "", "1", buildRequestParams(), "2")
            pendingBeans.add(recomBean)
            // Tab 1: 关注
            val focusBean = NnvTitleBean("1", "关注", "", "2", "1", "V1/Content/getFocusList", "", "1", buildRequestParams(), "1")
            pendingBeans.add(focusBean)

            loadTitleBeans()
            loadOver = true
        }
    }

    private fun buildRequestParams(): String {
        return try {
            JSONObject().apply {
                put("page", "1")
                put("id", "1")
                put("userCode", "")
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Tabs are wired only after titleBeans holds all beans, because selectTab and selectInitialTab
     * index into it.
     */
    private fun loadTitleBeans() {
        titleBeans.addAll(pendingBeans)
        setupTabListener()
    }

    /**
     * With no beans, no listener is added, but selectInitialTab still runs.
     */
    private fun setupTabListener() {
        if (titleBeans.size > 0) {
            tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    // Reselecting the second tab while logged out opens phone login and changes
                    // nothing else.
                    if (!LoginManager.isLoginUser() && tab!!.position == 1) {
                        mAct!!.startActivity(Intent(mAct, UserLoginPhoneActivity::class.java))
                        return
                    }
                    // An empty content layout means no list view exists yet, so the first tab is
                    // built and shown.
                    if (contentLayout!!.childCount > 0) {
                        if (selectedIndex != tab!!.position) {
                            resetTabStyle(selectedIndex)
                            selectTab(tab.position)
                            showContent(tab.position)
                        } else {
                            refresh()
                        }
                    } else {
                        selectTab(0)
                        showContent(0)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    // While logged out, tab 0 keeps its highlighted style, because a blocked
                    // switch to tab 1 leaves tab 0's content showing.
                    if (!LoginManager.isLoginUser() && tab!!.position == 0) return
                    resetTabStyle(tab!!.position)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // A logged-out user who selects the second tab gets the login screen, and the
                    // content stays as it was.
                    if (!LoginManager.isLoginUser() && tab!!.position == 1) {
                        mAct!!.startActivity(Intent(mAct, UserLoginPhoneActivity::class.java))
                        return
                    }
                    selectTab(tab!!.position)
                    showContent(tab.position)
                }
            })
            // Builds the first tab's view and styles tab 1 as unselected before the initial tab is
            // chosen.
            selectTab(0)
            resetTabStyle(1)
        }
        selectInitialTab()
    }

    private fun selectTab(position: Int) {
        val bean: NnvTitleBean = titleBeans[position]
        // A view is created only the first time its listType is needed; any other listType creates
        // nothing.
        when (bean.listType) {
            "1" -> if (gridView == null) addGridView(bean)
            "2" -> if (videoView == null) addVideoView(bean)
        }
        showTabByType(bean.listType)
        highlightTab(position)
    }

    /**
     * Tab 选中状态：白色、dp_19、加粗
     */
    private fun highlightTab(position: Int) {
        val child = tabLayout!!.getChildAt(0)
        // Out-of-range positions are ignored, so a call with a missing tab does nothing.
        if (child is LinearLayout && position >= 0 && position < child.childCount) {
            val tabView: LinearLayout = child.getChildAt(position) as LinearLayout
            val textView: TextView = tabView.getChildAt(1) as TextView
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.getDimen(mAct, com.xh.dialog.R.dimen.dp_19).toFloat())
            textView.setTextColor(Color.parseColor("#FFFFFF"))
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    /**
     * Tab 未选中状态：灰色、dp_17、常规
     */
    private fun resetTabStyle(position: Int) {
        val child = tabLayout!!.getChildAt(0)
        if (child is LinearLayout && position >= 0 && position < child.childCount) {
            val tabView: LinearLayout = child.getChildAt(position) as LinearLayout
            val textView: TextView = tabView.getChildAt(1) as TextView
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Tools.getDimen(mAct, com.norletix.R.dimen.dp_17).toFloat())
            textView.setTextColor(Color.parseColor("#C1C1C1"))
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        }
    }

    /**
     * 创建视频列表
     */
    private fun addVideoView(bean: NnvTitleBean) {
        // Shows the progress bar before the new view loads its data.
        val loadManager = loadManager!!
        loadManager.showProgressBar()

        videoView = HomeVerticalVideoView(mAct)
        videoView!!.setData(loadManager, bean)
        videoView!!.setBusinessData("home", object : VideoPlayCallBack {
            override fun getPlayVideo(playId: String) {
                // Keeps videoPlayList free of duplicates: an id already in the list is skipped,
                // and a new one is appended.
                var exists = false
                if (videoPlayList.size > 0) {
                    for (i in 0 until videoPlayList.size) {
                        if (playId == videoPlayList[i]) exists = true
                    }
                    if (!exists) videoPlayList.add(playId)
                } else {
                    videoPlayList.add(playId)
                }
            }
        })
        // The callbacks are passed on only when they were set before this view was created.
        if (funClickCallBack != null) {
            videoView!!.setFunClickCallBack(funClickCallBack)
        }
        if (getCanScrollRightCallback != null) {
            videoView!!.setGetCanScrollRightCallback(getCanScrollRightCallback)
        }
        contentLayout!!.addView(videoView)
    }

    /**
     * 创建瀑布流列表
     */
    private fun addGridView(bean: NnvTitleBean) {
        val loadManager = loadManager!!
        loadManager.showProgressBar()

        gridView = HomeStaggeredGridView(mAct)
        // Bottom padding keeps the last grid items clear of a bottom bar of dp_49.
        gridView!!.setPadding(0, 0, 0, Tools.getDimen(context, com.norletix.R.dimen.dp_49))
        gridView!!.setData(loadManager, bean)
        contentLayout!!.addView(gridView)
    }

    /**
     * 根据列表类型显示/隐藏对应视图
     */
    private fun showTabByType(listType: String) {
        when (listType) {
            "2" -> {
                setVideoViewVisible(true)
                setGridViewVisible(false)
            }
            "1" -> {
                setVideoViewVisible(false)
                setGridViewVisible(true)
            }
        }
    }

    private fun setVideoViewVisible(visible: Boolean) {
        if (videoView != null) {
            videoView!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    private fun setGridViewVisible(visible: Boolean) {
        if (gridView != null) {
            gridView!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * 找到默认选中的 Tab 并初始化
     */
    private fun selectInitialTab() {
        // selectedIndex ends at the first bean that is both selected and showable to the current
        // user, or at the last index if none is; with two beans and neither selected, it becomes
        // 1.
        for (i in 0 until titleBeans.size) {
            selectedIndex = i
            val bean: NnvTitleBean = titleBeans[i]
            if (bean.isSelect() && canShowBean(bean)) break
        }
        showContent(selectedIndex)
        highlightTab(selectedIndex)
        // Unstyles whichever of the two tabs was not chosen.
        resetTabStyle(if (selectedIndex == 1) 0 else 1)
    }

    /**
     * 切换显示指定位置的内容视图
     */
    private fun showContent(position: Int) {
        val viewCount = contentLayout!!.childCount
        // Positions are content-layout child indexes, which follow creation order; if no child
        // exists at the position yet, tab 0 is selected through the TabLayout instead.
        if (position >= viewCount) {
            val tab: TabLayout.Tab? = tabLayout!!.getTabAt(0)
            tab!!.select()
            return
        }

        // Set only after the bounds check, so a redirect to tab 0 leaves the old index until the
        // listener runs.
        selectedIndex = position

        // Only the child at the position is made visible and started; a video view is also
        // resumed, and each hidden video view is paused first.
        for (i in 0 until viewCount) {
            val view = contentLayout!!.getChildAt(i)
            if (i == position) {
                view.visibility = View.VISIBLE
                if (view is HomeVerticalVideoView) {
                    view.start()
                    view.onFragmentResume()
                } else if (view is HomeStaggeredGridView) {
                    view.start()
                }
            } else {
                if (view is HomeVerticalVideoView) {
                    view.onFragmentPause()
                }
                view.visibility = View.GONE
            }
        }

        // Lets the host's pager scroll or not, following the selected bean's full-screen flag.
        updateViewPagerScroll(selectedIndex)
    }

    /**
     * 更新 ViewPager 滑动状态
     */
    private fun updateViewPagerScroll(position: Int) {
        // Only a MainHome host has a pager to update.
        if (mAct is MainHome) {
            (mAct as MainHome).setViewPagerNOScroll(titleBeans[position].getIsAllScreenVIew())
        }
    }

    override fun notify(name: String?, sender: Any?, data: Any?) {
        if (name == null) return
        // On a login change every list view restarts, and the initial tab is chosen again, since
        // canShowBean depends on login.
        if ("notify_login" == name) {
            // 登录状态变化后，重新加载内容
            for (i in 0 until contentLayout!!.childCount) {
                val view = contentLayout!!.getChildAt(i)
                if (view is HomeVerticalVideoView) {
                    view.start()
                } else if (view is HomeStaggeredGridView) {
                    view.start()
                }
            }
            selectInitialTab()
        }
    }

    /**
     * A bean is shown to a logged-in user, or to a logged-out user only when its own flag allows
     * it.
     */
    private fun canShowBean(bean: NnvTitleBean): Boolean {
        return LoginManager.isLoginUser() || bean.getIsNoLoginUserShow()
    }

    override fun onFragmentPause() {
        videoView?.onFragmentPause()
    }

    override fun onFragmentResume() {
        // The video view is resumed only while index 0 is selected.
        if (videoView != null && selectedIndex == 0) {
            videoView!!.onFragmentResume()
        }
    }

    override fun onBackPressed(): Boolean {
        // Gives the video view the first chance to consume the back press.
        if (videoView != null) {
            if (videoView!!.onBackPressed()) return true
        }
        return false
    }

    override fun onActivityPause() {
        videoView?.onActivityPause()
    }

    override fun onActivityResume() {
        if (videoView != null && selectedIndex == 0) {
            videoView!!.onActivityResume()
        }
    }

    override fun onActivityDestroy() {
        videoView?.onActivityDestroy()
    }

    override fun onResume() {
        super.onResume()
        Log.i("appTag", "________________two__onResume")
        onVisible()
    }

    override fun onPause() {
        super.onPause()
        // Saves the number of distinct videos played as one "home" list statistic, then starts
        // counting again.
        if (videoPlayList.size > 0) {
            XHClick.saveStatictisFile("home", "list", "", "", videoPlayList.size.toString(), "list", "", "", "", "", "")
            videoPlayList.clear()
        }
    }

    override fun refresh() {
        // Index 0 refreshes the video view and index 1 the grid view; any other index does
        // nothing.
        when (selectedIndex) {
            0 -> if (videoView != null) videoView!!.refresh()
            1 -> if (gridView != null) gridView!!.refresh()
        }
    }

    fun mainOnResume() {
        videoView?.mainOnReumse()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the view references lets selectTab create fresh list views after the view is
        // recreated.
        videoView = null
        gridView = null
    }
}
