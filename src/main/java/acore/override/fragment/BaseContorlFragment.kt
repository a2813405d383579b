/*
 * Builds a fragment's content from a server response made of module components. loadNetData picks
 * one of four ReqEncyptInternet calls by requestType, and intenertCallBack hands a successful
 * result to handleDataToView. handleDataToView walks the response's "page" list, builds or updates
 * one ModuleBasicView per entry in baseLayout, then calls handleNoModuleView. baseLayout has to be
 * set by initBaseData before data arrives. Load and jump events from module views travel back
 * through moduleViewCallBack into BaseFragment's handlers, and statistics travel through
 * handleThirdPartyCount to thirdPartyStatisticsCallback.
 */
package acore.override.fragment

import acore.interfaces.ThirdPartyStatisticsCallback
import acore.override.helper.ControlViewCallBack
import acore.override.helper.ModuleVIewContorl
import acore.override.view.BasicView
import acore.override.view.ModuleBasicView
import acore.tools.StringManager

import android.view.View
import android.widget.LinearLayout

import obtarel.basic.InternetCallback
import obtarel.basic.ReqEncyptInternet

/**
 * 用于控件的基页
 */
abstract class BaseContorlFragment : BaseFragment(){
    /**
     * Set only by initBaseData; while it is null, handleModuleView does nothing, so module entries
     * from a response are dropped.
     */
    var baseLayout: LinearLayout ?= null
    /**
     * Copied onto each module view when it is created, so a later change does not reach views
     * already added.
     */
    open var statisticsId: String? = null
    open var thirdPartyStatisticsCallback: ThirdPartyStatisticsCallback? = null

    /**
     * Shared by every module view this fragment creates; it forwards load and jump events to
     * handleViewLoadData and handleViewJumpEvent, which pass them on to the callback dispatched to
     * this fragment.
     */
    private val  moduleViewCallBack = object : ControlViewCallBack {
        override fun viewLoadDataCallBack(Viewtarget: String, viewLoadState: Boolean) {
            handleViewLoadData(Viewtarget, viewLoadState)
        }

        override fun viewJumpEventCallBack(view: View, layoutId: Int, url: String, data: Any) {
            handleViewJumpEvent(view, layoutId, url, data)
        }
    }

    /**
     * Open so that a subclass can give its module views a different callback instead of
     * moduleViewCallBack.
     */
    open fun getTmepControlViewCallBack():ControlViewCallBack{
        return moduleViewCallBack
    }

    /**
     * 获取自定义根布局
     *
     * @return
     */
    abstract fun getLineaerLayout(): LinearLayout?

    /**
     * 加载页面数据
     */
    var actionUrl: String= ""

    /**
     * Matched against the BasicView request constants in loadNetData; a value that matches none of
     * them sends no request.
     */
    var requestType: String= "1"

    /**
     * For the two-encrypt GET this string goes into the URL after "?", e.g. actionUrl "x" and
     * params "a=1" give "x?a=1"; the other request types pass it as a separate argument.
     */
    var params: String= ""

    var moduleArrays = mutableListOf<String>()

    var intenertCallBack: InternetCallback = object : InternetCallback() {
        override fun loaded(flag: Int, url: String?, msg: Any?) {
            // Only a flag of 50 or more counts as a result for the views; lower flags are ignored,
            // so no view changes on those calls.
            if (flag >= 50) {
                handleDataToView(msg)
            }
        }
    }

    /**
     * 子类初始化
     */
    open fun initBaseData() {
        baseLayout = getLineaerLayout()
    }

    /**
     * 基类加载网络数据
     */
    open fun loadData(){
        loadNetData()
    }

    /**
     * 加载网络数据
     */
    fun loadNetData(){
        // The when has no else branch, so an unknown requestType makes no call and never invokes
        // the callback.
        when(requestType){
            BasicView.REQUEST_GET_AEC -> ReqEncyptInternet.`in`().doGetEncyptAEC(actionUrl, params , intenertCallBack)
            BasicView.REQUEST_POST_AEC -> ReqEncyptInternet.`in`().doPostEncyptAEC(actionUrl, params , intenertCallBack)
            BasicView.REQUEST_POST_TWOENCRYPT -> ReqEncyptInternet.`in`().doPostEncypt(actionUrl, params , intenertCallBack)
            BasicView.REQUEST_GET_TWOENCRYPT -> ReqEncyptInternet.`in`().doGetEncypt(actionUrl +"?$params", intenertCallBack)
        }
    }
    /**
     * 处理数据到view
     */
    fun handleDataToView(msg: Any?) {
        // Takes the first map of the response, reads its "page" value and parses that as a JSON
        // list; each element is then treated as a map of strings.
        val listData = StringManager.getListMapByJson(StringManager.getFirstMap(msg)["page"])
        for (j in listData.indices){
            val data = listData.get(j)
            handleModuleView(data as Map<String, String>)
        }
        // Runs once after all module entries, also when the "page" list is empty.
        handleNoModuleView()
    }

    /**
     * 子类基页处理子控件
     */
    open fun handleModuleView(mapComponents: Map<String, String>) {
        // A component's fields sit under its "data" key, and its "componentsName" selects the view
        // to build and identifies that view for later updates.
        val data = StringManager.getFirstMap(mapComponents["data"])
        val componentsNameS = data["componentsName"]
        if (baseLayout != null) {
            if(baseLayout!!.childCount == 0){//未加载
                val moduleView = ModuleVIewContorl.getModuleView(mAct, componentsNameS, data)
                if(moduleView != null){
                    moduleView.dispatchControlViewCallback(getTmepControlViewCallBack())
                    moduleView.statisticsId = statisticsId
                    moduleView.thirdPartyStatisticsCallback = object : ThirdPartyStatisticsCallback {
                        override fun onThirdPartyCount(statisticsId: String?, twoLevel: String?, threeLevel: String?) {
                            handleThirdPartyCount(statisticsId,twoLevel , threeLevel)
                        }
                    }
                    baseLayout!!.addView(moduleView)
                }
            }else{
                // With children present, the first child whose componentsName matches gets the new
                // data in place, so a repeated name updates that view instead of adding a second
                // one.
                var isFind = false
                for(i in 0 until baseLayout!!.childCount){
                    // Every child of baseLayout is cast to ModuleBasicView, so only module views
                    // should be added to it.
                    val moduleView = baseLayout!!.getChildAt(i) as ModuleBasicView
                    if(moduleView.componentsName == componentsNameS){//已经存在改组件
                        moduleView.setData(data)
                        isFind = true
                        break
                    }
                }

                if(!isFind){
                    val moduleView = ModuleVIewContorl.getModuleView(mAct, componentsNameS, data)
                    // When getModuleView returns null for a name, the entry adds nothing.
                    if(moduleView != null){
                        moduleView.dispatchControlViewCallback(getTmepControlViewCallBack())
                        moduleView.statisticsId = statisticsId
                        moduleView.thirdPartyStatisticsCallback = object : ThirdPartyStatisticsCallback {
                            override fun onThirdPartyCount(statisticsId: String?, twoLevel: String?, threeLevel: String?) {
                                handleThirdPartyCount(statisticsId,twoLevel , threeLevel)
                            }
                        }
                        baseLayout!!.addView(moduleView)
                    }
                }
            }
            // Called once per module entry after its add or update, not once per response.
            refreshModuleView()
        }
    }

    /**
     * 子类基页处理子控件(不是模板)
     */
    abstract fun handleNoModuleView()

    /**
     * 子类基页刷新
     */
    open fun refreshModuleView() {
    }

    /**
     * 重新加载网络数据
     */
    fun reloadNetData() {
        //重新加载网络数据
    }

    /**
     * 加载外部数据
     */
    abstract fun loadOutSideData()

    fun jumpEvent() {
        //模块内的跳转事件
    }

    fun cacheData() {
        //缓存数据
    }

    /**
     * Relays counts from module views to the callback set on this fragment and does nothing when
     * none is set.
     */
    fun handleThirdPartyCount(statisticsId: String?, twoLevel: String?, threeLevel: String?) {
        if (thirdPartyStatisticsCallback != null) {
            thirdPartyStatisticsCallback?.onThirdPartyCount(statisticsId, twoLevel, threeLevel)
        }
    }

    abstract fun getCacheTime()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
