/*
 * Shows a user's profile page: a top bar, header views and a tabbed grid of that user's items with
 * paged loading. The user map (outSideMap) comes from DetailToUserMiddleContorl, through getData,
 * or is pushed in through getProvideData. loadOutSideData then fills the bar and headers and sets
 * up the base class request. After that, the header tab picks a list type and setNnvData drives
 * DataRequestContorl, whose callback appends pages to arrayDetailList and arrayTempList.
 * arrayTempList is shared with the detail screen through UserListToDetailMiddleContorl. Loading
 * starts only after onCreateView has set isPrepared and the fragment is visible.
 */
package amodule.home.fragment

import acore.interfaces.OnClickListenerStat
import acore.interfaces.ThirdPartyStatisticsCallback
import acore.logic.LoginManager
import acore.override.fragment.BaseContorlFragment
import acore.override.interfaces.FragmentLifecycle
import acore.override.interfaces.RefreshCallback
import acore.override.load.LoadManager
import acore.override.view.BasicView
import acore.tools.StringManager
import acore.tools.Tools
import acore.widget.EmptyHintVew
import acore.widget.rvlistview.RvBaseAdapter
import acore.widget.rvlistview.RvGridView
import acore.widget.rvlistview.RvListView
import amodule.home.activity.DetailAndSelfActivity
import amodule.home.helper.DataRequestContorl
import amodule.home.helper.DetailToUserMiddleContorl
import amodule.home.helper.NnvTitleBean
import amodule.home.helper.UserListToDetailMiddleContorl
import amodule.home.interfaces.FunClickCallBack
import amodule.home.view.SelfTopBarView
import amodule.user.activity.VideoDraftActivity
import amodule.user.adapter.AdapterSelf
import amodule.user.view.SelfHeaderTabView
import amodule.user.view.SelfHeaderView
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dratalin.lbsvideo.R

/**
 * 功能描述：个人主页
 */

open class BaseSelfHomeFragment : BaseContorlFragment(), FragmentLifecycle, RefreshCallback, DetailToUserMiddleContorl.DetailToUesrMiddleGetDataInterface, UserListToDetailMiddleContorl.UserListToDetailMiddleProvideInterface {

    /**
     * Inflated layout, set once in onCreateView; the other methods look up their child views
     * through it and assume it is non-null.
     */
    private var rootView: View? = null
    var emptyView: EmptyHintVew? = null
    var listView: RvGridView? = null
    var adapterSelf: AdapterSelf? = null
    var layoutHeader: LinearLayout? = null
    var headerTabView: SelfHeaderTabView? = null
    var nnvBean: NnvTitleBean? = null
    var dataRequestContorl: DataRequestContorl? = null
    /**
     * Backing list of the grid adapter; entries are cleared and appended in place, so the adapter
     * keeps the same list instance.
     */
    var arrayDetailList: MutableList<Map<String, String>> = ArrayList()
    var loadManager: LoadManager? = null
    /**
     * Profile of the user being shown; its "userCode" entry drives the request params, providerKey
     * and the header views.
     */
    var outSideMap: MutableMap<String, String> = LinkedHashMap()
    var isNextLoad:Boolean = true

    /**
     * The userCode last loaded by loadOutSideData; it keys this fragment's registration with
     * UserListToDetailMiddleContorl.
     */
    private var providerKey = ""

    /**
     * With a visible title, it shifts the bar content down by padding and the coordinator layout
     * by a margin. Both use the status bar height, so the content is not drawn under the status
     * bar.
     */
    fun initTitle() {
        if (Tools.isShowTitle()) {
            val statusHeight = Tools.getStatusBarHeight(context)
            barViewRela!!.setPadding(0, statusHeight, 0, 0)
            val coor0= rootView!!.findViewById<CoordinatorLayout>(R.id.coordinator_layout)
            val layoutParams = coor0!!.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, statusHeight, 0, 0)
        }
    }

    var barView: SelfTopBarView? = null
    var barViewRela: RelativeLayout? = null

    /**
     * The order matters: views and decorations are set up first, then isPrepared is set and
     * loadOver cleared. preLoad then starts initData only if the fragment is also visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.a_self_home, null)
        loadManager = mAct!!.loadManager

        emptyView = rootView!!.findViewById<EmptyHintVew>(R.id.empty_view)
        listView = rootView!!.findViewById<RvGridView>(R.id.listView)

        barView = rootView!!.findViewById<SelfTopBarView>(R.id.barView)
        barViewRela = rootView!!.findViewById<RelativeLayout>(R.id.barView_rela)

        barView!!.setFunClickCallBack(object : FunClickCallBack {
            override fun funClick(key: String?, value: String?) {
                if (funClickCallBack != null)
                    funClickCallBack!!.funClick(key, value)
            }
        })

        barView!!.dispatchControlViewCallback(getTmepControlViewCallBack())

        barView!!.setStatisticsId(statisticsId)
        barView!!.setThirdPartyStatisticsCallback(object : ThirdPartyStatisticsCallback {
            override fun onThirdPartyCount(key: String?, value: String?, msg: String?) {
                handleThirdPartyCount(key, value, msg)
            }
        })

        layoutHeader = rootView!!.findViewById<LinearLayout>(R.id.header)


        // The same drawable serves as both vertical and horizontal dividers, so grid cells get
        // lines on both axes.
        var mDivider = resources.getDrawable(R.drawable.bg_divider)
        val dividerTop = object : DividerItemDecoration(context, DividerItemDecoration.VERTICAL) {

            // Header rows get no offset, so dividers start at the first real grid item.
            override fun getItemOffsets(outRect: Rect, view: View?, parent: RecyclerView, state: RecyclerView.State?) {
                var position = parent.getChildAdapterPosition(view)//获取View位置
                if (position < listView!!.headerViewsSize) {
                    outRect.set(0, 0, 0, 0)
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }
        }
        dividerTop.setDrawable(mDivider)
        val dividerLeft = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
        dividerLeft.setDrawable(mDivider)
        listView!!.addItemDecoration(dividerTop)
        listView!!.addItemDecoration(dividerLeft)

        initTitle()
        isPrepared = true
        loadOver = false
        preLoad()
        return rootView
    }

    /**
     * Each time the fragment becomes visible, it registers as a data receiver and as a list
     * provider for the detail screen.
     */
    override fun onVisible() {
        initDetailMiddle()
        registerListToDetailMiddle()
    }

    override fun preLoad() {
        //准备好了 并且 和等于 显示
        if (isPrepared && isFragmentVisible) initData()
    }


    /**
     * The adapter, item click handling and scroll reset are built only once per view; loadOver
     * guards them. The loadData call at the end runs on every visible preLoad.
     */
    override fun initData() {
        if (!loadOver) {
            adapterSelf = AdapterSelf(mAct as Context?, arrayDetailList)
            adapterSelf!!.setControlViewCallBack(getTmepControlViewCallBack())
            adapterSelf!!.setStatisticsId(statisticsId)
            adapterSelf!!.setThirdPartyStatisticsCallback(object : ThirdPartyStatisticsCallback {
                override fun onThirdPartyCount(key: String?, value: String?, msg: String?) {
                    // 作品点击按当前tab区分统计
                    val statisticsText = if (TextUtils.equals("作品次数", msg)) {
                        if (TextUtils.equals("0", headerTabView!!.nowIndex))
                            "进入发布的作品次数"
                        else
                            "进入喜欢的作品次数"
                    } else {
                        ""
                    }
                    if (key != null && value != null)
                        handleThirdPartyCount(key, value, statisticsText)
                }
            })
            listView!!.adapter = adapterSelf
            initBaseData()
            adapterSelf!!.setListViewClick(object : ListViewClickCallBack {
                override fun onClickItem(position: Int) {
                    val map = arrayDetailList[position]
                    // Draft entries open the draft screen. Any other entry copies the whole list
                    // into arrayTempList and opens the detail screen at the tapped position. The
                    // userCode is passed as both "userCode" and "key".
                    if (map.containsKey("type") && map["type"] == "draft") {
                        context.startActivity(Intent(context, VideoDraftActivity::class.java))
                    } else {
                        arrayTempList.clear()
                        arrayTempList.addAll(arrayDetailList)
                        val intent = Intent(context, DetailAndSelfActivity::class.java)
                        intent.putExtra("userCode", outSideMap.get("userCode"))
                        intent.putExtra("key", outSideMap.get("userCode"))
                        intent.putExtra("position", position)
                        context.startActivity(intent)
                    }
                }
            })
            // Starts from an empty grid so no rows from an earlier view are shown.
            arrayDetailList.clear()
            adapterSelf!!.notifyDataSetChanged()
            loadOver = true
            returnTop()
        }
        // isLoadOne is true when the user map had to be fetched from the middle controller, so the
        // profile request is set up here before loadData.
        if(isLoadOne){
            loadOutSideData()
        }
        loadData()
    }

    override fun getCacheTime() {
    }

    fun registerDetailToUesr() {
        DetailToUserMiddleContorl.getInstance().regiseterGetDataObject(this)
    }

    /**
     * Set by initDetailMiddle: false when outSideMap was already filled before the fragment became
     * visible.
     */
    var isLoadOne: Boolean = true
    var isUserEquals = false
    /**
     * If a user map already exists, loading goes ahead at once. Otherwise the data is requested
     * from the middle controller and isLoadOne marks that the profile still needs setting up.
     */
    private fun initDetailMiddle() {
        Log.i("garretixTag", "registerDetailToUesr")
        registerDetailToUesr()
        if (outSideMap.size > 0) {
            isLoadOne = false
            preLoad()
        } else {
            isLoadOne = true
            DetailToUserMiddleContorl.getInstance().getDetailData()
        }
    }

    /**
     * Only the first map in the "userInfo" list is kept. If the incoming map is empty, outSideMap
     * stays as is, but preLoad is still tried.
     */
    override fun getData(map: Map<String, String>?) {
        if (map!!.size > 0) {
            var userInfoMapList = map!!.get("userInfo")
            var userInfoMap = StringManager.getFirstMap(userInfoMapList)
            outSideMap = userInfoMap
        }
        preLoad()
    }

    /**
     * A push for the same user (compared through LoginManager.getUserCode) only refreshes the
     * header views and returns. A different user replaces outSideMap, reloads the profile, clears
     * the grid and hides the load-more button.
     */
    override fun getProvideData(map: Map<String, String>?) {
        if (map!!.size > 0) {
            var userInfoMapList = map!!.get("userInfo")
            var userInfoMap = StringManager.getFirstMap(userInfoMapList)

            if (LoginManager.getUserCode(outSideMap.get("userCode")) == LoginManager.getUserCode(userInfoMap.get("userCode"))) {
                isUserEquals = true
                val child = layoutHeader!!.childCount
                if (child > 0) {
                    for (i in 0..child - 1) {
                        val view = layoutHeader!!.getChildAt(i)
                        if (view is SelfHeaderView) {
                            view.onRefresh()
                        }
                    }
                }
                return
            } else {
                isUserEquals = false
                outSideMap = userInfoMap
            }
        }
        loadOutSideData()

        arrayDetailList.clear()
        adapterSelf!!.notifyDataSetChanged()

        if (loadManager != null)
            if (loadManager!!.mLoadMore != null)
                if (loadManager!!.mLoadMore.getLoadMoreBtn(listView) != null) {
                    loadManager!!.mLoadMore.getLoadMoreBtn(listView).visibility = View.GONE
                }
    }

    private fun destroyDetailMiddle() {
        DetailToUserMiddleContorl.getInstance().onGetDataDestory()
    }


    /**
     * Sets the base class request to the user page API with POST_TWOENCRYPT. For userCode "abc",
     * params becomes "userCode=abc" and providerKey becomes "abc". If the code is missing, params
     * stays "userCode=" and nothing else changes.
     */
    override fun loadOutSideData() {
        actionUrl = StringManager.API_USERPAGE_GETPAGEDATA
        isAllLoad = false

        params = "userCode="
        if (outSideMap.containsKey("userCode") && !TextUtils.isEmpty(outSideMap.get("userCode"))) {
            params += outSideMap.get("userCode")
            providerKey = outSideMap.get("userCode")!!
            barView!!.setData(outSideMap)

            requestType = BasicView.REQUEST_POST_TWOENCRYPT

            val child = layoutHeader!!.childCount
            if (child > 0) {
                for (i in 0..child - 1) {
                    val view = layoutHeader!!.getChildAt(i)
                    if (view is SelfHeaderView) {
                        view.setOutSideData(outSideMap)
                    } else if (view is SelfHeaderTabView) {
                    }
                }
            }


            // A grid left from an earlier user is cleared only on reloads, not on the first load,
            // because initData has already emptied it then.
            if (arrayDetailList.size > 0 && !isLoadOne) {
                arrayDetailList.clear()
                if (adapterSelf != null)
                    adapterSelf!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Pages not yet handed to the detail screen; new pages are appended here, and
     * handleNextPageListData drains them.
     */
    val arrayTempList: ArrayList<Map<String, String>> = ArrayList()

    override fun handleListData(): ArrayList<Map<String, String>> {
        return arrayDetailList as ArrayList<Map<String, String>>
    }

    /**
     * Returns a copy of the pending pages and then empties the buffer, so each page is handed out
     * only once.
     */
    override fun handleNextPageListData(): ArrayList<Map<String, String>> {
        var arr = ArrayList<Map<String, String>>()
        arr!!.addAll(arrayTempList)
        arrayTempList.clear()
        return arr
    }

    /**
     * The detail screen asks for more data here; it fetches the next page of the current tab, not
     * a refresh.
     */
    override fun handleNextData() {
        Log.i("tzy", "handleNextData")
        if (dataRequestContorl != null)
            dataRequestContorl!!.loadForNet(false)
    }

    override fun getScrollPosition(position: Int) {
    }

    /**
     * Registers under the normalized providerKey; destroyListMiddle must use the same key to
     * remove the registration.
     */
    fun registerListToDetailMiddle() {
        UserListToDetailMiddleContorl.getInstance().regiseterProvideObject(LoginManager.getUserCode(providerKey), this)
    }

    private fun destroyListMiddle() {
        UserListToDetailMiddleContorl.getInstance().onProvideDestory(LoginManager.getUserCode(providerKey))
    }

    override fun getLineaerLayout(): LinearLayout? {
        return layoutHeader
    }

    /**
     * After the base class rebuilds the header modules, the top bar shows the header's user map.
     * It also follows later reloads through the OnLoadUserInfo callback.
     */
    override fun refreshModuleView() {
        super.refreshModuleView()
        val child = layoutHeader!!.childCount
        if (child > 0) {
            for (i in 0..child - 1) {
                val view = layoutHeader!!.getChildAt(i)
                if (view is SelfHeaderView) {
                    barView!!.setData(view.getMapUser())
                    view.onLoadUserInfo = object : SelfHeaderView.OnLoadUserInfo{
                        override fun onLoadData(mapUser: MutableMap<String, String>) {
                            barView!!.setData(mapUser)
                        }
                    }
                }
            }
        }

        adapterSelf!!.notifyDataSetChanged()
    }

    /**
     * Re-registers only after the first initData, so the middle controller can deliver data again
     * when the host screen resumes.
     */
    fun mainHomeOnResume(){
        if(loadOver)
            registerDetailToUesr()
    }

    override fun onRefresh() {
    }

    /**
     * Lets handleNoModuleView skip the first tab refresh after the tab view is wired; later calls
     * refresh it with the current user map.
     */
    var once = false
    /**
     * On the first call it finds the tab view and wires statistics and tab selection.
     */
    override fun handleNoModuleView() {
        if (null == headerTabView) {
            headerTabView = rootView!!.findViewById<SelfHeaderTabView>(R.id.header_tab)

            headerTabView!!.setStatisticsId(statisticsId)
            headerTabView!!.setThirdPartyStatisticsCallback(object : ThirdPartyStatisticsCallback {
                override fun onThirdPartyCount(key: String?, value: String?, msg: String?) {
                    handleThirdPartyCount(key, value, msg)
                }
            })

            headerTabView!!.setNavSelectCallBack(outSideMap, object : SelfHeaderTabView.NavSelectCallBack {
                override fun nowSelectNav(bean: NnvTitleBean?) {
                    // Switching tabs empties both lists before the new tab's data arrives, so the
                    // old tab's items never mix in. Tab id "4" first calls handleLocalData.
                    arrayDetailList.clear()
                    arrayTempList.clear()
                    adapterSelf!!.notifyDataSetChanged()
                    if ("4" == bean!!.id ) {
                        handleLocalData()
                    }

                    nnvBean = bean
                    setNnvData()
                }
            })
        } else {
            // 第一次不刷新tab数据
            if (!once) {
                once = true
            } else {
                headerTabView!!.refreshData(outSideMap)
            }
        }
    }

    /**
     * Hook for subclasses, run when tab id "4" is selected; it does nothing here.
     */
    open fun handleLocalData() {

    }

    var isAllLoad = false

    /**
     * On the first call it creates the request controller and binds paging to the list and
     * adapter. Later calls only swap the bean and user map on the existing controller.
     */
    fun setNnvData() {
        if (dataRequestContorl == null) {
            dataRequestContorl = DataRequestContorl(nnvBean)
            dataRequestContorl!!.setUserMap(outSideMap)
            dataRequestContorl!!.setCallBack(object : DataRequestContorl.DataRequestContorlCallBack {
                override fun handlerArrayAllDetailList(arraylist: ArrayList<Map<String, String>>, isRefesh: Boolean?) {

                }

                // Each page is appended to both lists. Delete controls show only when the
                // logged-in user views their own profile on tab "0". The more button gets -1 as
                // the count for an empty page and the page size otherwise; for example, a 20-item
                // page passes 20.
                override fun handlerArrayNewDetailList(arraylist: ArrayList<Map<String, String>>, isRefesh: Boolean?) {
                    arrayDetailList.addAll(arraylist)
                    arrayTempList.addAll(arraylist)
                    val isMine = LoginManager.isLoginUser() && TextUtils.equals(LoginManager.user.userCode, outSideMap.get("userCode"))
                    adapterSelf!!.setMine(isMine && "0" == headerTabView!!.nowIndex)
                    adapterSelf!!.notifyDataSetChanged()
                    loadManager!!.hideProgressBar()
                    UserListToDetailMiddleContorl.getInstance().handleDataOk(providerKey)
                    if (arraylist.isEmpty()) {
                        loadManager!!.changeMoreBtn(50, LoadManager.MORE_BTN_PAGE, -1, 2,false)
                    } else {
                        loadManager!!.changeMoreBtn(50, LoadManager.MORE_BTN_PAGE, arraylist.size, 2,false)
                    }

                    setEmptyText(isMine)
                    // The empty hint and the load-more button are shown the opposite way: with no
                    // items the hint appears and the button is hidden.
                    emptyView!!.visibility = if(arrayDetailList.isEmpty())  View.VISIBLE else View.GONE
                    loadManager!!.mLoadMore.getLoadMoreBtn(null)!!.visibility = if (arrayDetailList.isEmpty()) View.GONE else View.VISIBLE
                    isAllLoad = true
                }

                // Picks the hint image and wording from the current tab ("0" versus the others)
                // and from whether the profile is the user's own. It does nothing once the
                // fragment is detached.
                fun setEmptyText(isMine:Boolean) {
                    if(context != null) {
                        val hintText: String
                        if ("0" == headerTabView!!.nowIndex) {
                            hintText = if (isMine)
                                "你还未发布过内容"
                            else
                                "TA还未发布过内容"
                            emptyView!!.setHintImage(R.drawable.icon_empty_video)
                        } else {
                            hintText = if (isMine)
                                "你还没有喜欢的内容"
                            else
                                "TA还没有喜欢的内容"
                            emptyView!!.setHintImage(R.drawable.icon_empty_like)
                        }

                        emptyView!!.setHintText(hintText)
                    }
                }

                // When the controller reports no further pages, the failure bar and spinner are
                // hidden and the more button is set with count -1.
                override fun handlerLoadNextState(isLoad: Boolean?) {
                    isNextLoad = isLoad!!

                    if(!isNextLoad){
                        loadManager!!.hideLoadFaildBar()
                        loadManager!!.hideProgressBar()
                        loadManager!!.changeMoreBtn(50, LoadManager.MORE_BTN_PAGE, -1, 2,false)
                    }
                }
            })
            // Tapping load-more resets the button state and asks the controller for the next page
            // without refreshing.
            loadManager!!.setLoading(listView!! as RvListView, adapterSelf!! as RvBaseAdapter<*>, true, object : OnClickListenerStat(mAct as Context?, null, null) {
                override fun onClicked(v: View?) {
                    loadManager!!.changeMoreBtn(50,-1,-1,2,false)

                    Log.i("tzy", "setLoading")
                    if (dataRequestContorl != null)
                        dataRequestContorl!!.loadForNet(false)
                }
            })
            addHoldFooter()
        } else {
            dataRequestContorl!!.setNewBean(nnvBean, outSideMap)
        }
    }

    var addHolderOnce = false
    /**
     * Adds a 49dp blank footer once, so the last rows can scroll above any bar covering the
     * bottom.
     */
    fun addHoldFooter(){
        if(!addHolderOnce) {
            addHolderOnce = true
            val view = View(context)
            view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.getDimen(context, com.norletix.R.dimen.dp_49))
            listView!!.addFooterView(view)
        }
    }



    override fun onFragmentPause() {
    }

    override fun onFragmentResume() {
        returnTop()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onActivityPause() {
    }

    override fun onActivityResume() {
    }

    override fun onActivityDestroy() {
    }

    /**
     * Removes the list provider registration under the current providerKey.
     */
    override fun onDestroy() {
        super.onDestroy()
        destroyListMiddle()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Expands the collapsing app bar by resetting its offset to 0, then scrolls the grid to its
     * first item. Both are needed to show the top of the page.
     */
    fun returnTop() {
        val appBarLayout = rootView!!.findViewById<AppBarLayout>(R.id.appbar_layout)
        val params = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior

        if (behavior is AppBarLayout.Behavior) {
            val topAndBottomOffset = behavior.topAndBottomOffset
            if (topAndBottomOffset != 0) {
                behavior.topAndBottomOffset = 0
            }
        }
        if (listView != null) {
            listView!!.scrollToPosition(0);
        }
    }

    /**
     * Only the nickname is copied to the top bar; maps without it are ignored.
     */
    fun refreshUserData(mapUser: Map<String, String>) {
        if (mapUser.containsKey("nickName")) {
            barView!!.refreshData(mapUser.get("nickName"))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called by AdapterSelf with the adapter position of the tapped item, which indexes
     * arrayDetailList directly.
     */
    public interface ListViewClickCallBack {
        public fun onClickItem(position: Int)
    }

    companion object {
        fun newInstance(): BaseSelfHomeFragment {
            return BaseSelfHomeFragment()
        }
    }

}
