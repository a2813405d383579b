/*
 * Shows a vertically paged video feed with pull-to-refresh. start() builds the adapter, the data
 * controller and the scroll listener once. Pages from the controller callbacks are appended to
 * detailList. When scrolling comes to rest, the view updates its position, asks for the next page
 * near the end of the list, preloads upcoming videos and plays the fully visible item after a
 * short delay. The lifecycle methods pause and resume the current video through the shared paused
 * flag. setData and the callback setters must run before start(), because their values are read or
 * handed to the adapter only there.
 */
package amodule.home.view;

import acore.logic.LoginManager;
import acore.logic.NetStateManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.QZApplication;
import acore.override.interfaces.FragmentLifecycle;
import acore.override.load.LoadManager;
import acore.override.view.BaseView_Java;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.cube.ptr.PtrDefaultHandler;
import acore.widget.cube.ptr.PtrFrameLayout;
import acore.widget.rvlistview.RvListView;

import amodule.home.activity.MainHome;
import amodule.home.adapter.RvVericalItemViewAdapter;
import amodule.home.helper.DetailToUserMiddleContorl;
import amodule.home.helper.HomeDataNewRequestController;
import amodule.home.helper.NnvTitleBean;
import amodule.home.interfaces.FunClickCallBack;
import amodule.home.interfaces.GetCanScrollRightCallback;
import amodule.home.interfaces.VideoPlayCallBack;
import amodule.home.view.comment.CommentListDialog;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.dratalin.lbsvideo.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import third.Video.VideoCacheManager;
import third.umeng.XHClick;

public class HomeVerticalVideoView extends BaseView_Java implements FragmentLifecycle, DetailToUserMiddleContorl.DetailToUesrMiddleProvideInterface {
    private RvListView listView;
    private RvVericalItemViewAdapter adapter;
    /**
     * Given to the adapter when it is created. Every add or clear here is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Map<String, String>> detailList = new ArrayList<>();
    /**
     * Cleared while a next-page request is outstanding and set again by the controller callbacks,
     * so scrolling cannot start a second request before the first one answers.
     */
    private boolean dataReady = false;
    /**
     * currentPosition is the first visible item. lastPosition is the furthest position reached; it
     * only grows, and a refresh resets it to 0.
     */
    private int lastPosition, currentPosition;
    private Handler handler;
    //下拉刷新、加载页面控制
    private PtrClassicFrameLayout refreshLayout = null;
    private HomeDataNewRequestController dataController;
    public VideoPlayCallBack videoPlayCallBack;
    /**
     * Set by the controller; when false, handleListScroll requests no more pages.
     */
    private boolean hasLoadNext = true;
    private FunClickCallBack funClickCallBack;
    private GetCanScrollRightCallback canScrollRightCallback;
    private LoadManager loadManager;
    /**
     * -1 means nothing has been played yet, so the first idle scroll always differs from it and
     * starts playback.
     */
    private int currentVisiblePosition = -1;
    private String businessKey = "";
    private CommentListDialog commentDialog;
    /**
     * Stored by setCurrentParams and applied to the comment dialog on the next comment click only,
     * then cleared.
     */
    private String pendingParamOne;
    private String pendingParamTwo;
    private NnvTitleBean titleBean;
    /**
     * Set by the pause callbacks; playVisibleVideo and its delayed start check it so no video
     * starts while the host is paused.
     */
    private boolean paused = false;

    public HomeVerticalVideoView(Context context) {
        super(context, R.layout.a_detail_video);
        initView();
        initCallbacks();
    }

    private void initCallbacks() {
        // For the home statistics id, "首页" is appended to the two-level key and to a non-empty
        // data value (data "x" becomes "x首页"; null or empty stays ""). Other ids are passed on
        // unchanged.
        setThirdPartyStatisticsCallback((statisticsId, twoLevel, dataObj) -> {
            if (TextUtils.isEmpty(statisticsId) || TextUtils.isEmpty(twoLevel)){
                return;
            }
            if (MainHome.Companion.getSTATISTICS_ID().equals(statisticsId)){
                if (dataObj == null) {
                    dataObj = "";
                }
                String dataKey = dataObj.toString() + (TextUtils.isEmpty(dataObj) ? "" : "首页");
                ThirdPartyStatisticsHelper.mapStat(getContext(), statisticsId, twoLevel + "首页",dataKey);
            }else{
                ThirdPartyStatisticsHelper.mapStat(getContext(),statisticsId,twoLevel,dataObj);
            }
        });
    }


    private void initView() {
        listView = findViewById(R.id.rvListView);
        // Snapping settles exactly one item per page, so the first visible and the last completely
        // visible positions match the page the user stopped on.
        new PagerSnapHelper().attachToRecyclerView(listView);
        refreshLayout = findViewById(R.id.refresh_list_view_frame);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadingMinTime(300);
        commentDialog = new CommentListDialog(getContext());
    }

    /**
     * Must run before start(), setViewState or onViewVisible, since shouldShow reads titleBean.
     */
    public void setData(@NonNull LoadManager loadManager, NnvTitleBean titleBean) {
        this.loadManager = loadManager;
        this.titleBean = titleBean;
    }

    /**
     * setData must have been called first, because shouldShow reads titleBean. Setup runs only
     * while no adapter exists. After that, dataReady blocks duplicate page requests.
     */
    public void start() {
        // Visibility is refreshed on every call, even when setup has already run.
        setViewState();
        if (shouldShow() && adapter == null) {
            dataReady = true;
            adapter = new RvVericalItemViewAdapter(context, detailList,true);
            // Each comment click applies any pending params once, then installs a count callback.
            // That callback rewrites commentNum inside the item's connectInfo JSON and redraws the
            // current item.
            adapter.setOnCommentCallback((view, map) -> {
                if (!TextUtils.isEmpty(pendingParamOne) && !TextUtils.isEmpty(pendingParamTwo)) {
                    commentDialog.setCurrentParams(pendingParamOne, pendingParamTwo);
                    pendingParamOne = "";
                    pendingParamTwo = "";
                }
                Map<String, String> userInfo = StringManager.getFirstMap(map.get("userInfo"));
                commentDialog.setGetCommentCountCallback(count -> {
                    Map<String, String> connectInfo = StringManager.getFirstMap(map.get("connectInfo"));
                    connectInfo.put("commentNum",String.valueOf(count));
                    map.put("connectInfo",Tools.map2Json(connectInfo));
                    adapter.refreshCurrentView();
                });
                commentDialog.show("100", map.get("code"), userInfo.get("userCode"), userInfo.get("nickName"));
            });
            adapter.setStatisticsId(MainHome.Companion.getSTATISTICS_ID());
            adapter.setThirdPartyStatisticsCallback((statisticsId, twoLevel, dataObj) -> countThirdParty(statisticsId, twoLevel, dataObj));
            if (videoPlayCallBack != null) {
                adapter.setBusinessData(businessKey, videoPlayCallBack);
            }
            if (funClickCallBack != null) {
                adapter.setFunClickCallBack(funClickCallBack);
            }
            if (canScrollRightCallback != null) {
                adapter.setGetCanScrollRightCallback(canScrollRightCallback);
            }
            listView.setAdapter(adapter);
            registerDetailToUser();
            //设置刷新
            refreshLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    XHClick.saveStatictisFile("home", "list", "", "", "1", "downRefresh", "", "", "", "", "");
                    if (!ToolsDevice.isNetworkAvailable(getContext())) {
                        Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                        postDelayed(() -> refreshLayout.refreshComplete(), 800);
                    } else
                        dataController.loadForNet(true);
                }
            });
            //首先加载数据
            dataController = new HomeDataNewRequestController();
            // Pages arrive here. A refresh clears the list and positions before the new page is
            // appended.
            dataController.setCallBack(new HomeDataNewRequestController.HomeDataNewRequestContorlCallBack() {
                @Override
                public void handlerArrayAllDetailList(ArrayList<Map<String, String>> allData, Boolean isRefresh) {
                    dataReady = true;
                }

                @Override
                public void handlerArrayNewDetailList(ArrayList<Map<String, String>> newData, Boolean isRefresh) {
                    dataReady = true;
                    // Resetting both positions to 0 keeps the viewFlag lookup and the preload
                    // logic from indexing into the old, larger list.
                    if (isRefresh) {
                        currentPosition = lastPosition = 0;
                        detailList.clear();
                        refreshLayout.refreshComplete();
                        adapter.notifyDataSetChanged();
                    }
                    if (newData != null && newData.size() > 0) {
                        // Runs before addAll because preloadInitialVideos acts only while
                        // detailList is still empty, that is, on the first page or right after a
                        // refresh.
                        preloadInitialVideos(newData);
                        detailList.addAll(newData);
                        adapter.notifyDataSetChanged();
                        if (isRefresh) {
                            DetailToUserMiddleContorl.getInstance().getProvideDetailData();
                            adapter.resetOnce();
                        }
                        // The viewFlag is taken from the item at lastPosition, which is 0 right
                        // after a refresh.
                        dataController.setViewFlag(detailList.get(lastPosition).get("viewFlag"));
                        loadManager.hideProgressBar();
                    }
                }

                @Override
                public void handlerLoadNextState(Boolean hasNext) {
                    hasLoadNext = hasNext;
                }
            });
            // The initial request is made directly, so dataReady does not gate it.
            dataController.loadForNet(true);

            //设置滑动监听
            final RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // Work is done only when scrolling stops, so a fling through several pages
                        // triggers one position update and one playback.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            handleListScroll(layoutManager);
                            playVisibleVideo();
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    /**
     * Index of the next item to preload. Item 0 is never preloaded, since it is the one that plays
     * first.
     */
    int preloadCount = 0;

    /**
     * With 5 items on wifi, items 1 and 2 are downloaded and preloadCount ends at 3. With 2 items,
     * only item 1 is downloaded and the count is 2. Without wifi or allowed traffic, the count
     * stays 0 and handleListScroll takes over.
     */
    private void preloadInitialVideos(ArrayList<Map<String, String>> newData) {
        if (detailList.isEmpty() && !newData.isEmpty()) {
            preloadCount = 0;
            if ("wifi".equals(ToolsDevice.getNetWorkSimpleType(QZApplication.in())) || NetStateManager.trafficAllowed) {
                int length = 3;
                if (newData.size() < 3) {
                    length = newData.size();
                }
                for (int i = 0; i < length; i++) {
                    if(i != 0){
                        downloadVideoAt(newData,i);
                    }
                    preloadCount++;
                }
            }
        }
    }

    private void downloadVideoAt(ArrayList<Map<String, String>> newData, int position) {
        // Out-of-range positions are ignored, which lets callers ask for items past the end
        // without checking.
        if (newData == null || position >= newData.size()){
            return;
        }
        if ("wifi".equals(ToolsDevice.getNetWorkSimpleType(QZApplication.in())) || NetStateManager.trafficAllowed) {
            // The URL is the defaultUrl of the first map parsed from the item's "video" field.
            Map<String, String> video = StringManager.getFirstMap(newData.get(position).get("video"));
            String videoUrl = video.get("defaultUrl");
            VideoCacheManager.instance().downloadVideo(videoUrl);
        }
    }


    /**
     * Updates the positions, refreshes the user data and viewFlag, asks for the next page, then
     * preloads videos ahead of the current item.
     */
    private void handleListScroll(RecyclerView.LayoutManager layoutManager) {
        int nowPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        if (nowPosition >= 0 && currentPosition != nowPosition) {
            currentPosition = nowPosition;
        }
        if (currentPosition > lastPosition) {
            lastPosition = currentPosition;
        }
        DetailToUserMiddleContorl.getInstance().getProvideDetailData();  //获取用户资料
        if (detailList.size() > lastPosition) {
            dataController.setViewFlag(detailList.get(lastPosition).get("viewFlag")); //重新设置viewFlag
        }
        Log.i("tzy", "lastPosition::::" + lastPosition);
        // With 10 items, reaching position 6 (10 - 4) starts a page request. Clearing dataReady
        // blocks repeats until the callback sets it again.
        if (currentPosition >= detailList.size() - 4 && dataReady && hasLoadNext) {
            dataReady = false;
            Log.i("tzy", "arrayDetailList.size():::" + detailList.size() + "nowPosition:::" + currentPosition);
            dataController.loadForNet(false);
        }
        // Used when the initial preload did nothing. At position 2, preloadCount becomes 3, items
        // 3, 4 and 5 are downloaded, and the count ends at 6.
        if (preloadCount == 0 && currentPosition >= preloadCount) {
            preloadCount = currentPosition + 1;
            for (int i = currentPosition; i < currentPosition + 3; i++) {
                downloadVideoAt(detailList, i + 1);
                preloadCount++;
            }
        }
        // lastPosition is never below currentPosition at this point, so this holds only at the
        // furthest position reached. Each new page the user reaches preloads one more item at
        // preloadCount.
        if (lastPosition <= currentPosition && preloadCount < detailList.size()) {
            Log.i("tzy", "handleListViewScroll: preloadCount");
            downloadVideoAt(detailList, preloadCount);
            preloadCount++;
        }
    }

    public boolean isLoad() {
        return dataReady;
    }

    @Override
    public Map<String, String> handleListData() {
        Log.i("homeTag","nowPosition::::" + currentPosition);
        return detailList != null && detailList.size() > currentPosition ? detailList.get(currentPosition) : new HashMap<>();
    }

    public void setViewState() {
        setVisibility(shouldShow() ? VISIBLE : GONE);
    }

    public boolean getViewState() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Visible to logged-in users, and to guests only when the title bean allows it.
     */
    private boolean shouldShow() {
        return LoginManager.isLoginUser() || titleBean.getIsNoLoginUserShow();
    }

    public void onViewVisible() {
        if (shouldShow()) {
            registerDetailToUser();
        }
    }

    public void registerDetailToUser() {
        DetailToUserMiddleContorl.getInstance().regiseterProvideObject(this);
    }

    @Override
    public void onFragmentPause() {
        BuglyLog.d("tzy", "HomeVerticalVideoView::onFragmentPause");
        paused = true;
        if (adapter != null) {
            adapter.pauseCurVideoView();
        }
    }

    @Override
    public void onFragmentResume() {
        BuglyLog.d("tzy", "HomeVerticalVideoView::onFragmentResume");
        paused = false;
        if (adapter != null) {
            adapter.startCurVideoView();
            adapter.refreshCurrentView();
        }
    }

    @Override
    public void onActivityPause() {
        BuglyLog.d("tzy", "HomeVerticalVideoView::onActivityPause");
        paused = true;
        if (adapter != null) {
            adapter.pauseCurVideoView();
        }
        // The controller's day index is saved on both pause and destroy.
        if (dataController != null) {
            dataController.saveDaysIndex();
        }
    }

    @Override
    public void onActivityResume() {
        Log.d("homeTag","HomeVerticalVideoView::onActivityResume");
        paused = false;
        if (adapter != null) {
            adapter.startCurVideoView();
        }
    }

    @Override
    public void onActivityDestroy() {
        BuglyLog.d("tzy", "HomeVerticalVideoView::onActivityDestroy");
        if (adapter != null) {
            adapter.stopCurVideoView();
        }
        if (dataController != null) {
            dataController.saveDaysIndex();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Plays the last completely visible item after snapping. It acts only when that position
     * changed, stops the old video first and locates the item view by its position tag.
     */
    private void playVisibleVideo() {
        BuglyLog.d("tzy", "HomeVerticalVideoView::startCurVideoView");
        if (paused) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        int curVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition(); // 获取最后一个可见的完整item的position
        if (curVisiblePos >= 0 && currentVisiblePosition != curVisiblePos) {
            adapter.stopCurVideoView();
            currentVisiblePosition = curVisiblePos;
            View childView = listView.findViewWithTag(currentVisiblePosition);
            if (childView != null) {
                RvVericalItemViewAdapter.ItemViewHolder holder = (RvVericalItemViewAdapter.ItemViewHolder) listView.getChildViewHolder(childView);
                adapter.setCurViewHolder(holder);
                // The 300 ms delay lets the snap settle. paused is checked again because a pause
                // may arrive during the wait.
                new Handler().postDelayed(() -> {
                    if (!paused) {
                        adapter.startCurVideoView();
                    }
                }, 300);     // 延迟执行
            }
        }
    }

    /**
     * Held until the next comment click, when both values are passed to the comment dialog if
     * neither is empty.
     */
    public void setCurrentParams(String userCode, String infoCode) {
        pendingParamOne = userCode;
        pendingParamTwo = infoCode;
    }

    /**
     * Read only by start(), so it has effect only when called before start().
     */
    public void setBusinessData(String businessKey, VideoPlayCallBack videoPlayCallBack) {
        this.videoPlayCallBack = videoPlayCallBack;
        this.businessKey = businessKey;
    }

    public void setFunClickCallBack(FunClickCallBack callBack) {
        this.funClickCallBack = callBack;
    }

    public void setGetCanScrollRightCallback(GetCanScrollRightCallback callback) {
        this.canScrollRightCallback = callback;
    }

    /**
     * autoRefresh runs the pull handler's reload. Resetting currentVisiblePosition to -1 makes
     * item 0 play again once scrolling to the top stops.
     */
    public void refresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
        if (listView == null || adapter == null || adapter.getItemCount() <= 0){
            return;
        }
        adapter.resetOnce();
        currentVisiblePosition = -1;
        listView.scrollToPosition(0);
    }


    /**
     * The handler is created lazily and reused. User data is requested 500 ms later.
     */
    public void mainOnReumse() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DetailToUserMiddleContorl.getInstance().getProvideDetailData();
            }
        }, 500);
    }
}
