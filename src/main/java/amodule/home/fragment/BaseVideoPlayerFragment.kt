/*
 * Shows a vertical list of videos that snaps one item at a time, and plays the item that comes
 * fully into view. Items reach arrayDetaillist in one of two ways: a single encrypted request by
 * svCode when isLoadRequest is true, or pages pushed into getNextPageData by the list-to-detail
 * middle controllers, which may be keyed by getDataKey. When a scroll settles, updatePlayPosition
 * records the position and asks for the next page near the end. startCurVideo then stops the old
 * holder and starts the new one through the adapter. Lifecycle callbacks pause, stop or restart
 * the adapter's current video. The fragment registers with the controllers in initData and
 * onResume, and unregisters in onDestroy.
 */
package amodule.home.fragment

import acore.interfaces.ThirdPartyStatisticsCallback
import acore.logic.ThirdPartyStatisticsHelper
import acore.override.fragment.BaseFragment
import acore.override.interfaces.FragmentLifecycle
import acore.tools.StringManager
import acore.tools.Tools

import amodule.home.adapter.RvVericalItemViewAdapter
import amodule.home.helper.DataRequestContorl
import amodule.home.helper.DetailToUserMiddleContorl
import amodule.home.helper.ListToDetailMiddleContorl
import amodule.home.helper.UserListToDetailMiddleContorl
import amodule.home.interfaces.IsSlefCallback
import amodule.home.interfaces.OnRemoveDataCallback
import amodule.home.interfaces.VideoPlayCallBack
import amodule.home.interfaces.VideoShowDataCallBack
import amodule.home.view.comment.CommentListDialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import obtarel.basic.InternetCallback
import obtarel.basic.ReqEncyptInternet

import com.dratalin.lbsvideo.R
import com.xh.manager.DialogManager
import com.xh.manager.ViewManager
import com.xh.view.HButtonView
import com.xh.view.TitleView

import third.umeng.XHClick

class BaseVideoPlayerFragment:BaseFragment(),FragmentLifecycle, DetailToUserMiddleContorl.DetailToUesrMiddleProvideInterface,ListToDetailMiddleContorl.ListToDetailMiddleGetDataInterface,UserListToDetailMiddleContorl.UserListToDetailMiddleGetDataInterface {
    companion object {
        val tag_user="garretix_user"

        /**
         * Builds a fragment that takes its items from a list controller. The fields are set
         * directly and also put in the arguments, because onActivityCreated reads key and
         * initPosition back from the bundle. An initPosition of zero or less is left out, so it
         * stays 0 and no initial scroll happens.
         */
        fun newInstance(key:String, initPosition:Int):BaseVideoPlayerFragment{
            val fragment = BaseVideoPlayerFragment()
            val args = Bundle()
            if(!TextUtils.isEmpty(key)){
                args.putString("key", key)
                fragment.getDataKey = key
            }
            if(initPosition > 0) {
                args.putInt("initPosition", initPosition)
                fragment.initPosition = initPosition
            }
            fragment.isLoadRequest = false
            fragment.arguments = args
            return fragment
        }

        /**
         * Builds a fragment that loads its items with one request by svCode. Its bundle is empty,
         * so onActivityCreated resets getDataKey to "" and initPosition to 0. type and typeId are
         * kept only when svCode is non-empty, and they open the comment dialog once the data
         * arrives.
         */
        fun newInstance(svCode:String, type:String, typeId:String):BaseVideoPlayerFragment{
            val fragment = BaseVideoPlayerFragment()
            val args = Bundle()
            if(!TextUtils.isEmpty(svCode)){
                fragment.svCode = svCode
                fragment.type = type
                fragment.typeId = typeId
            }
            fragment.isLoadRequest = true
            fragment.arguments = args
            return fragment
        }
    }

    var backView:View ?= null
    var viewFragment:View ?= null
    var commentList:CommentListDialog ?= null
    private var recyclerView: RecyclerView?= null
    private var adapter:RvVericalItemViewAdapter ?= null
    var dataRequestContorl:DataRequestContorl?= null
    /**
     * Gate that keeps only one next-page request in flight. updatePlayPosition clears it before
     * asking, and getData or getNextPageData sets it back when a page is delivered.
     */
    var isLoad=true
    var mShouldPlay = false //控制当前fragment是否处于播放状态
    /**
     * Index of the last visible item after a scroll. It is returned by setScrollPosition, read by
     * handleListData and used to decide when to prefetch.
     */
    var nowPosition = 0
    /**
     * -1 means no item is counted as playing, which makes startCurVideo treat the next visible
     * item as a change.
     */
    var mCurrentPosition = -1
    var getDataKey = ""
    var type = ""
    var typeId = ""
    /**
     * Applied once in getNextPageData and then set to -1, so later pages do not scroll the list
     * back.
     */
    var initPosition=0
    var isLoadRequest=false//如果为true 请求静态接口
    /**
     * Distinct values reported through VideoPlayCallBack. Only its size is used, as the count
     * written in onPause.
     */
    var videoPlayList = mutableListOf<String>()
    var mActivity:Activity?=null
    private var mIsSlefCallback:IsSlefCallback?=null
    var svCode=""
    /**
     * Sent as the id parameter in handleCodeRequest.
     */
    var beanId="1"
    var videoShowDataCallBack:VideoShowDataCallBack ?= null
    /**
     * The adapter is built over this same list. Adding or removing items here and then calling
     * notifyDataSetChanged is what updates the view.
     */
    private var arrayDetaillist=mutableListOf<Map<String,String>>()

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host context is cast to Activity. A context that is not an Activity makes the cast
        // throw.
        mActivity = context as Activity?
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Values from the bundle override those set in newInstance. For the svCode factory the
        // bundle has no key, so getDataKey ends up empty and the user-list controller is never
        // used.
        val arguments=arguments
        if(arguments!=null){
            getDataKey = arguments.getString("key", "")
            initPosition =arguments.getInt("initPosition",0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewFragment=inflater.inflate(R.layout.fragment_detail_video,null)
        initView()
        isPrepared=true
        // loadOver stays false until initData sets it, and onResume re-registers with the
        // controllers only after that.
        loadOver=false
        preLoad()
        return viewFragment
    }

    private fun initView() {
        backView = viewFragment!!.findViewById(R.id.back)
        backView!!.setOnClickListener(View.OnClickListener {
            if(mActivity!=null)
                mActivity!!.onBackPressed()
        })
        recyclerView = viewFragment!!.findViewById(R.id.recyclerView) as RecyclerView?
        var snapHelper = PagerSnapHelper()
        // Snapping to single items means that when the scroll goes idle, one item is normally
        // fully visible for startCurVideo to find.
        snapHelper.attachToRecyclerView(recyclerView)
        commentList = CommentListDialog(context)
    }

    /**
     * Needs recyclerView and commentList from initView. It wires all adapter callbacks before
     * choosing the data source, so the first page delivered finds a ready adapter.
     */
    override fun initData() {
        loadOver=true
        adapter = RvVericalItemViewAdapter(context,arrayDetaillist)
        adapter!!.setStatisticsId("a_playPage")
        adapter!!.setThirdPartyStatisticsCallback(object :ThirdPartyStatisticsCallback{
            override fun onThirdPartyCount(type: String?, code: String?, categoryId: String?) {
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(code)) {
                    if ("a_playPage" == type) {
                        val cat = categoryId ?: ""
                        // Example: type "a_playPage", code "X" and categoryId "Y" give
                        // mapStat(type, "X视频播放页", "Y视频播放页"). A null or empty categoryId gives an
                        // empty page name.
                        val pageName = if (TextUtils.isEmpty(cat)) "" else cat + "视频播放页"
                        ThirdPartyStatisticsHelper.mapStat(context, type, code + "视频播放页", pageName)
                    } else {
                        ThirdPartyStatisticsHelper.mapStat(context, type, code, categoryId)
                    }
                }
            }

        })
        // The map is the item stored in arrayDetaillist. Writing the new comment count into its
        // connectInfo JSON and refreshing the current view updates the shown count without
        // reloading.
        adapter!!.setOnCommentCallback { view,map ->
            Log.i("tzy", map.toString())
            val userMap = StringManager.getFirstMap(map["userInfo"])
            commentList!!.setGetCommentCountCallback(object : CommentListDialog.GetCommentCountCallback {
                override fun getCommentCount(commentTotal: Int) {
                    var connectMap = StringManager.getFirstMap(map["connectInfo"])
                    connectMap["commentNum"] = commentTotal.toString()
                    map["connectInfo"] = Tools.map2Json(connectMap)
                    adapter!!.refreshCurrentView()
                }

            })
            // type and typeId are passed once and then cleared by resetCommentParams, so later
            // comment openings do not reuse the values from the fragment's creation.
            commentList!!.setCurrentParams(type, typeId)
            commentList!!.show("100", map["code"], userMap["userCode"], userMap["nickName"])
            resetCommentParams()
            // Only a tap on layout_comment_fake also opens the input bar. Other taps just show the
            // list.
            if(view != null && view.id == R.id.layout_comment_fake){
                commentList!!.showCommentBar()
            }
        }
        adapter!!.setIsSlefCallback(object :IsSlefCallback{
            override fun isSelf(map: MutableMap<String, String>): Boolean {
                // Defers to the callback set through setIsSlefCallback. With none set, no item
                // counts as the user's own.
                return if(mIsSlefCallback != null){
                    mIsSlefCallback!!.isSelf(map)
                }else{
                    false
                }
            }
        })
        adapter!!.setOnRemoveDataCallback(object :OnRemoveDataCallback{
                override fun onRemoveData(map: MutableMap<String, String>?) {
                    var dialogCheckDelete = DialogManager(activity)
                    var viewManager = ViewManager(dialogCheckDelete)
                    // Asks for confirmation. The button set through setNegativeText runs
                    // deleteData, and both buttons close the dialog.
                    viewManager.setView(TitleView(context).setText("确认删除吗？"))
                            .setView(HButtonView(context)
                                    .setNegativeText("删除", View.OnClickListener {
                                        if (map != null) {
                                            deleteData(map)
                                        }
                                        dialogCheckDelete.cancel()
                                    })
                                    .setPositiveText("取消", View.OnClickListener {
                                        dialogCheckDelete.cancel()
                                    })
                            )
                    dialogCheckDelete.createDialog(viewManager)
                    dialogCheckDelete.show()
                }

            })
        // Records each value once. Example: reports of "a", "b", "a" leave [a, b]. The empty-list
        // branch simply adds the first value.
        adapter!!.setBusinessData("detail",VideoPlayCallBack {
            var isExit=false
            if(videoPlayList.size>0){
                for(i in videoPlayList.indices){
                    if(it==videoPlayList.get(i)){
                        isExit=true
                    }
                }
                if(!isExit){
                    videoPlayList.add(it)
                }
            }else{
                videoPlayList.add(it)
            }
        })
        if(funClickCallBack!=null){
            adapter!!.setFunClickCallBack(funClickCallBack);
        }
        // Callbacks from the base class are forwarded only when set, so a null never replaces the
        // adapter's own.
        if(getCanScrollRightCallback != null)
            adapter!!.setGetCanScrollRightCallback(getCanScrollRightCallback)
        val layoutManager = LinearLayoutManager(context)
        recyclerView!!.layoutManager = layoutManager
        recyclerView!!.adapter = adapter
        //静态调用
        if(isLoadRequest){
            handleCodeRequest()
        }else{
            // 这里创建连接
            if(!TextUtils.isEmpty(getDataKey)){
                registerUserListToDetail()
            }else{
                registerListToDetail()
            }
        }
        registerDetailToUser()
        recyclerView!!.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Waits for the scroll to settle, so position updates, prefetching and playback
                // switches happen once per fling and not on every scrolled pixel.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    updatePlayPosition(layoutManager)
                    startCurVideo()
                }

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    /**
     * Deletion counts as a success only when flag is at least 50 and the response state equals
     * "2". Only then is the item removed locally. A toast reports either outcome.
     */
    private fun deleteData(map: MutableMap<String, String>) {
        val mArrayPostParams = "type=" + map["type"] + "&typeCode=" + map["typeCode"]
        ReqEncyptInternet.`in`().doPostEncypt(StringManager.URL_DELETE_CONTENT, mArrayPostParams, object : InternetCallback() {
            override fun loaded(flag: Int, url: String?, msg: Any?) {
                var deleteSuccess = false
                if (flag >= 50) {
                    val mapDeleteResult = StringManager.getFirstMap(msg)
                    if (TextUtils.equals("2", mapDeleteResult["state"])) {
                        deleteSuccess = true
                        removeData(map)
                    }
                }
                Toast.makeText(context, if (deleteSuccess) "删除成功" else "删除失败", Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Finds the item whose "code" matches the deleted "typeCode". The loop stops right after the
     * removal because the list has been changed under the iteration.
     */
    private fun removeData(map: MutableMap<String, String>) {
        for ((index, participantMap) in arrayDetaillist.withIndex()) {
            val typeCodeDelete = map["typeCode"]
            val typeCodeCurrent = participantMap.get("code")
            if (TextUtils.equals(typeCodeDelete, typeCodeCurrent)) {
                arrayDetaillist.remove(participantMap)
                adapter!!.notifyDataSetChanged()
                if (arrayDetaillist.isNullOrEmpty()) {
                    mActivity!!.finish()
                } else {
                    // Stays on the same index, which now shows the next item. Example: with three
                    // items, deleting index 2 leaves two, so 2 is not below 2 and the list scrolls
                    // to 1.
                    if (index < arrayDetaillist.size) {
                        recyclerView!!.scrollToPosition(index)
                    } else {
                        if (index - 1 >= 0) {
                            recyclerView!!.scrollToPosition(index - 1)
                        }
                    }
                    // After 200 ms the position is reset to -1, so startCurVideo restarts playback
                    // even though the same index now holds a different item.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            mCurrentPosition = -1
                            startCurVideo()
                        }
                    }, 200)
                }
                break
            }
        }
    }

    /**
     * 更新当前位置，接近列表末尾时加载下一页，并回调当前视频数据
     */
    private fun updatePlayPosition(layoutManager:RecyclerView.LayoutManager) {
        // This returns -1 when nothing is visible, and that value is ignored, so nowPosition keeps
        // its old value.
        val lastPosition=(layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        Log.i("garretixTag", "lastPosition:::"+lastPosition)
        if(lastPosition>=0&&nowPosition!=lastPosition){
            nowPosition = lastPosition
        }
        // Prefetches when within four items of the end. Example: with 10 items, nowPosition 6
        // reaches 10-4 and triggers a request. With an empty list the threshold is -4, so it
        // always triggers.
        if(nowPosition>=arrayDetaillist.size-4){
            if(isLoad){
                isLoad=false
                if(!TextUtils.isEmpty(getDataKey)){
                    UserListToDetailMiddleContorl.getInstance().handleNextData(getDataKey)
                }else{
                    ListToDetailMiddleContorl.getInstance().handleNextData()
                }
            }
        }
        if(nowPosition in 0..(arrayDetaillist.size-1)){
            videoShowDataCallBack?.getCurrentVideoData(arrayDetaillist[nowPosition])
        }
        // Runs after nowPosition is updated. The fragment registered itself as the provider in
        // registerDetailToUser, and its handleListData returns the item at nowPosition.
        DetailToUserMiddleContorl.getInstance().getProvideDetailData()
    }

    /**
     * 开始自动播放当前可见的视频
     * 1.判断listView当前可见项是否发生了变化，如没变，不处理，有变化，执行下面步骤
     * 2.停止上次播放的视频,并更新当前位置
     * 3.自动播放当前可见的view
     */
    private fun startCurVideo() {
        val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager

        // Uses the completely visible item, which is -1 while no item fills the view, so nothing
        // changes mid-transition.
        val visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        Log.i("tzy", "visibleItemPosition = $visibleItemPosition")

        //当前可见项发生变化时

        if (visibleItemPosition >= 0 && mCurrentPosition != visibleItemPosition) {
            //停止上一个视频播放
            Log.i("tzy", "startCurVideoView111")
            adapter!!.stopCurVideoView()
            mCurrentPosition = visibleItemPosition


            // If no child has this position as its tag, it returns after the old video has been
            // stopped and mCurrentPosition has been updated. Nothing plays until the visible
            // position changes.
            val itemAtPosition =recyclerView!!.findViewWithTag<View>(mCurrentPosition) ?: return
            val holder = recyclerView!!.getChildViewHolder(itemAtPosition) as RvVericalItemViewAdapter.ItemViewHolder
            adapter!!.setCurViewHolder(holder)
            Log.i("tzy", "startCurVideoView222")
            adapter!!.startCurVideoView()

        }
    }

    /**
     * Besides pausing, writes the number of distinct played values as a statistic when there is at
     * least one.
     */
    override fun onPause() {
        super.onPause()
        if(adapter!=null){
            adapter!!.pauseCurVideoView()
        }
        if(videoPlayList.size>0){
            XHClick.saveStatictisFile("detail", "list", "", "", videoPlayList.size.toString(), "list", "","","","","");
        }
    }

    override fun onStop() {
        super.onStop()
        if(adapter!=null){
            adapter!!.stopCurVideoView()
        }
    }

    override fun onFragmentPause() {
        if(adapter != null){
            adapter!!.stopCurVideoView()
        }

    }

    /**
     * Before initData has built the adapter, the wish to play is kept in mShouldPlay.
     * getNextPageData then starts playback 200 ms after the next page arrives.
     */
    override fun onFragmentResume() {
        if(adapter != null){
            Log.i("tzy", "onFragmentResume")
            adapter!!.startCurVideoView()
        }else{
            //adapter还没有创建好，延时播放
            mShouldPlay = true
        }

    }

    override fun onActivityPause() {
        if(adapter != null){
            adapter!!.stopCurVideoView()
        }
    }

    override fun onActivityResume() {
        if(adapter != null){
            Log.i("tzy", "onActivityResume")
            adapter!!.startCurVideoView()
        }
    }

    override fun onActivityDestroy() {
        if(adapter != null){
            adapter!!.stopCurVideoView()
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }
    override fun onDestroyView() {
        // Asks the controllers to store the list scroll position while the view still exists. The
        // value this fragment exposes through setScrollPosition is nowPosition.
        ListToDetailMiddleContorl.getInstance().setListScrollPosition()
        if(!TextUtils.isEmpty(getDataKey)){
            UserListToDetailMiddleContorl.getInstance().setListScrollPosition(getDataKey)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // All three connections are released whichever ones were registered. The user-list release
        // is keyed by getDataKey, which may be empty.
        unRegisterListToDetail()
        unRegisterUserListToDetail()
        unRegisterDetailToUser()
    }

    fun registerListToDetail(){
        ListToDetailMiddleContorl.getInstance().regiseterGetDataObject(this)
        ListToDetailMiddleContorl.getInstance().getDetailNextPageData()
    }

    fun unRegisterListToDetail(){
        ListToDetailMiddleContorl.getInstance().onGetDataDestory()
    }

    /**
     * Only reopens the loading gate. Items are added through getNextPageData.
     */
    override fun getData(maps: ArrayList<MutableMap<String, String>>?) {
        isLoad=true
    }

    override fun getNextPageData(maps: ArrayList<MutableMap<String, String>>?) {
        isLoad=true
        Log.i("garretixTag", "maps::size::"+maps!!.size+"::::"+initPosition)
        if(maps.size>0){
            // A first page is detected by the list being empty before the addition. Only then is
            // item 0 reported and the detail provider notified.
            val appendFirstData = arrayDetaillist.size <= 0
            arrayDetaillist.addAll(maps)
            if(appendFirstData && videoShowDataCallBack != null){
                videoShowDataCallBack!!.getCurrentVideoData(arrayDetaillist[0])
            }
            if(appendFirstData){
                DetailToUserMiddleContorl.getInstance().getProvideDetailData()
                // The videos are there. Posted, so it also follows the place page beside this one,
                // which shows the activity's progress bar when its view is made.
                Handler().post { mAct?.loadManager?.hideProgressBar() }
            }
            adapter!!.notifyDataSetChanged()
        }
        // Applies the starting position once. Example: initPosition 5 sets nowPosition to 5,
        // scrolls there and leaves initPosition at -1.
        if(initPosition>0){
            nowPosition=initPosition
            recyclerView!!.scrollToPosition(initPosition)
            initPosition=-1
        }
        Log.i("tzy", "startCurVideoView - mShouldPlay = $mShouldPlay")
        if(mShouldPlay){
            // The 200 ms delay gives the RecyclerView time to lay out the new items before
            // startCurVideo looks up the holder by tag.
            Handler().postDelayed(object :Runnable{
                override fun run() {
                    startCurVideo()
                }
            }, 200)
        }
    }

    /**
     * The controller signals that data is ready, and the next page is pulled from the controller
     * that matches the key, as in initData.
     */
    override fun handleDataOk() {
        if(!TextUtils.isEmpty(getDataKey)){
            UserListToDetailMiddleContorl.getInstance().getDetailNextPageData(getDataKey)
        }else{
            ListToDetailMiddleContorl.getInstance().getDetailNextPageData()
        }
    }

    override fun setScrollPosition(): Int {
        return  nowPosition
    }

    fun setIsSlefCallback(isSlefCallback: IsSlefCallback){
        this.mIsSlefCallback=isSlefCallback
    }

    fun registerDetailToUser(){
        DetailToUserMiddleContorl.getInstance().regiseterProvideObject(this)
    }

    fun unRegisterDetailToUser(){
        DetailToUserMiddleContorl.getInstance().onProvideDestory()
    }

    /**
     * Returns the item at nowPosition, or an empty map when it is out of range. Example: with
     * three items and nowPosition 3, an empty map is returned.
     */
    override fun handleListData(): Map<String,String>  {
         return if(arrayDetaillist.size>0&&arrayDetaillist.size>nowPosition){
            arrayDetaillist[nowPosition]
        }else{
             LinkedHashMap()
         }
    }

    fun registerUserListToDetail(){
        UserListToDetailMiddleContorl.getInstance().regiseterGetDataObject(getDataKey,this)
        UserListToDetailMiddleContorl.getInstance().getDetailNextPageData(getDataKey)
    }

    fun unRegisterUserListToDetail(){
        UserListToDetailMiddleContorl.getInstance().onGetDataDestory(getDataKey)
    }

    fun handleCodeRequest(){
        // The body is built from svCode and beanId, with an empty userCode.
        val urlString="style="+"1"+"&className=InfoComponents&funcName=getInfoData&svCode="+svCode+"&id="+beanId+"&userCode="
        ReqEncyptInternet.`in`().doPostEncypt(StringManager.URL_INFO_DATA, urlString, object:
                InternetCallback(){
            override fun loaded(flag: Int, url: String?, msg: Any?) {
                // On success the "list" items are appended. If type and typeId are both set, the
                // comment dialog opens for the first item and the params are then cleared.
                if(flag>=50){
                    val firstMap=StringManager.getFirstMap(msg)
                    val arrayData=StringManager.getListMapByJson(firstMap["list"])
                    arrayDetaillist.addAll(arrayData)
                    adapter!!.notifyDataSetChanged()
                    DetailToUserMiddleContorl.getInstance().getProvideDetailData()
                    mAct?.loadManager?.hideProgressBar()
                    if(!arrayDetaillist.isNullOrEmpty()
                            && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeId)) {
                        val map = arrayDetaillist[0]
                        val userMap = StringManager.getFirstMap(map["userInfo"])
                        commentList!!.setCurrentParams(type, typeId)
                        commentList!!.show("100", map["code"], userMap["userCode"], userMap["nickName"])
                        resetCommentParams()
                    }
                }
            }
        })
    }

    /**
     * Clears the creation-time comment target after each show, so it is applied at most once.
     */
    fun resetCommentParams() {
        type = ""
        typeId = ""
    }

    override fun onResume() {
        super.onResume()
        // Re-registers with the controllers on every resume once data has been set up; a video
        // opened by its code takes no list, as in initView.
        if(loadOver){
            if(!TextUtils.isEmpty(getDataKey)){
                registerUserListToDetail()
            }else if(!isLoadRequest){
                registerListToDetail()
            }
            registerDetailToUser()
        }
    }
}
