/*
 * Shows the home feed as a pull-to-refresh staggered grid whose adapter reads the shared dataList.
 * setData wires the adapter, registers the view with ListToDetailMiddleContorl, and creates an
 * AttentionDataManager whose callback clears the list on refresh and appends each loaded page.
 * start must follow setData, because it hooks the pull-refresh and load-more actions into
 * loadManager. Tapping an item opens DetailAndSelfActivity with the item's position. The detail
 * side then pulls data through the provider methods: the whole list, the pages loaded since it
 * last asked, further loading, and scrolling to a position. Visibility depends on login state and
 * the title bean's flag.
 */
package amodule.home.view;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.logic.LoginManager;
import acore.override.load.LoadManager;
import acore.override.view.BaseView_Java;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.rvlistview.RvStaggeredGridView;

import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.activity.MainHome;
import amodule.home.adapter.RvBaseItemViewAdapter;
import amodule.home.helper.AttentionDataManager;
import amodule.home.helper.DataManager;
import amodule.home.helper.ListToDetailMiddleContorl;
import amodule.home.helper.NnvTitleBean;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能：首页瀑布流列表
 */
public class HomeStaggeredGridView extends BaseView_Java implements ListToDetailMiddleContorl.ListToDetailMiddleProvideInterface {
    private RvStaggeredGridView recyclerView = null;
    private RvBaseItemViewAdapter adapter = null;
    private PtrClassicFrameLayout refreshLayout = null;
    /**
     * The live list the adapter displays. handleListData hands out this same instance, not a copy.
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<>();
    private LoadManager loadManager;
    private boolean isLoading = false;
    private DataManager dataManager;
    private NnvTitleBean titleBean;
    /**
     * Holds the items not yet taken by the detail side. Each loaded page is appended, a click
     * resets it to the whole list, and handleNextPageListData drains it.
     */
    private ArrayList<Map<String, String>> nextPageList = new ArrayList<>();
    boolean footerAdded = false;
    private OnHasDataCallback hasDataCallback;
    //记录待滚动到的目标位置
    int scrollTargetPosition = -1;
    /**
     * Set together with scrollTargetPosition when scrollToPosition targets an item below the
     * visible range.
     */
    Boolean needScrollFlag = false;


    public HomeStaggeredGridView(Context context) {
        super(context, R.layout.fragment_home_layout);
        initViews();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refresh_list_view_frame);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setLoadingMinTime(300);

        Drawable drawable = getResources().getDrawable(R.drawable.bg_divider);
        DividerItemDecoration verticalItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        verticalItemDecoration.setDrawable(drawable);
        DividerItemDecoration horizontalItemDecoration = new DividerItemDecoration(getContext(),
                DividerItemDecoration.HORIZONTAL);
        horizontalItemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(verticalItemDecoration);
        recyclerView.addItemDecoration(horizontalItemDecoration);
        recyclerView.setOnItemClickListener(
                new OnItemClickListenerRvStat(getContext(),null,null) {
                    @Override
                    public void onItemClicked(View view, RecyclerView.ViewHolder holder, int position) {
                        // Before the detail page opens, the pending list is refilled with every
                        // loaded item, so the detail side's first drain receives all of them.
                        nextPageList.clear();
                        nextPageList.addAll(dataList);
                        Log.i("garretixTag", "position:::" + position);
                        Intent intent = new Intent(HomeStaggeredGridView.this.context, DetailAndSelfActivity.class);
                        intent.putExtra("position",position);
                        HomeStaggeredGridView.this.context.startActivity(intent);
                        handleViewJumpEvent(view, 0, "", null);
                        countThirdParty(MainHome.Companion.getSTATISTICS_ID(), "点击进入播放页次数", "");

                    }
                }
        );
    }

    /**
     * Must run before start, because the adapter, data manager and title bean that start and
     * shouldShow use are all set here.
     */
    public void setData(@NonNull LoadManager loadManager, NnvTitleBean titleBean) {
        this.loadManager = loadManager;
        this.titleBean = titleBean;

        adapter = new RvBaseItemViewAdapter(context,dataList);
        adapter.setThirdPartyStatisticsCallback((String one, String two, String clickId) -> countThirdParty(one,two,clickId));
        ListToDetailMiddleContorl.getInstance().regiseterProvideObject(this);

        dataManager = new AttentionDataManager(this.titleBean, (clear, list) -> {
            // A true clear marks a refresh. The old items are dropped and the pull indicator
            // closes before the new page, if any, is appended.
            if (clear) {
                dataList.clear();
                refreshLayout.refreshComplete();
            }
            // A non-empty page is added to both lists, and the detail side is told the data is
            // ready. An empty page still refreshes the adapter and updates the load-more button
            // through changeMoreBtn.
            if (list != null && !list.isEmpty()) {
                nextPageList.addAll(list);
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
                ListToDetailMiddleContorl.getInstance().handleDataOk();
                loadManager.hideProgressBar();
            } else {
                adapter.notifyDataSetChanged();
                loadManager.changeMoreBtn(50, 10, 0, 0, false);
            }
            // After every callback, reports whether any items are loaded at all, not just whether
            // this page had some.
            if (hasDataCallback != null) {
                hasDataCallback.onHasData(!dataList.isEmpty() ? true : false);
            }
        });

    }

    /**
     * Visibility is refreshed on every call. The loading setup below runs at most once, because
     * isLoading is only ever set to true.
     */
    public void start() {
        setViewState();
        if (!shouldShow() || isLoading) {
            return;
        }
        isLoading = true;
        loadManager.setLoading(refreshLayout, recyclerView, adapter, true, v -> {
            //先检测网络
            if (!ToolsDevice.isNetworkAvailable(getContext())) {
                // Without a network, no refresh is attempted: the toast shows and the pull
                // indicator is closed after 800 ms.
                Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                //延迟800毫秒结束刷新
                postDelayed(() -> refreshLayout.refreshComplete(), 800);
            } else {
                //触发刷新操作
                dataManager.refresh();
            }
        }, new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                dataManager.loadData();
            }
        });
        adapter.notifyDataSetChanged();
        loadManager.hideProgressBar();
    }

    /**
     * Adds a blank dp_49 footer at most once, guarded by footerAdded, to leave space below the
     * last row.
     */
    public void addHoldFooter() {
        if (!footerAdded) {
            footerAdded = true;
            View staticFooter = new View(getContext());
            staticFooter.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    Tools.getDimen(getContext(), com.norletix.R.dimen.dp_49)
            ));
            recyclerView.addFooterView(staticFooter);
        }
    }

    public boolean isLoad() {
        return isLoading;
    }

    @Override
    public ArrayList<Map<String, String>> handleListData() {
        return dataList;
    }

    /**
     * Returns a copy of the pending items and empties the pending list, so each item is handed out
     * once until a click or a new page refills it.
     */
    @Override
    public ArrayList<Map<String, String>> handleNextPageListData() {
        ArrayList<Map<String, String>> tempList1 = new ArrayList<>();
        tempList1.addAll(nextPageList);
        nextPageList.clear();
        return tempList1;
    }

    @Override
    public void handleNextData() {
        dataManager.loadData();
    }

    @Override
    public void getScrollPosition(int position) {
        scrollToPosition(recyclerView,position);
    }

    /**
     * Chooses how to scroll from the layout positions of the first and last attached children.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount()-1));

        // Example with items 4 to 9 on screen: target 2 scrolls straight to it, target 6 scrolls
        // by the top offset of child 2 so it reaches the top edge, and target 12 scrolls toward it
        // and is recorded.
        if (position < firstItem) {
            // 如果要跳转的位置在第一个可见项之前，则smoothScrollToPosition可以直接跳转
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 如果要跳转的位置在第一个可见项之后，且已经在屏幕内，则smoothScrollBy来滚动指定的距离
            int movePosition = position - firstItem;
            // Guards against a child index outside the attached children.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top =  recyclerView.getChildAt(movePosition).getTop();

                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后一个可见项之后，则先调用smoothScrollToPosition滚动，并记录目标位置
            recyclerView.smoothScrollToPosition(position);
            scrollTargetPosition = position;
            needScrollFlag = true;
        }

    }

    public void refresh(){
        autoRefresh();
    }

    /**
     * refresh delegates here. The list is scrolled back to the top before the refresh layout's
     * automatic refresh is triggered.
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            recyclerView.smoothScrollToPosition(0);
            refreshLayout.autoRefresh();
        }
    }

    public void setViewState() {
        setVisibility(shouldShow() ? VISIBLE : GONE);
    }

    public boolean getViewState() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Logged-in users always see this view; other users see it only when titleBean allows it.
     * titleBean must therefore be set by setData before this runs.
     */
    private boolean shouldShow() {
        return LoginManager.isLoginUser() ? true : titleBean.getIsNoLoginUserShow();
    }

    /**
     * Registers this view with ListToDetailMiddleContorl again when it becomes visible, but only
     * if it should be shown.
     */
    public void onViewVisible() {
        if (shouldShow()) {
            registerListToDetailMiddle();
        }
    }

    public void registerListToDetailMiddle() {
        ListToDetailMiddleContorl.getInstance().regiseterProvideObject(this);
    }

    public void setOnHasDataCallback(OnHasDataCallback hasDataCallback) {
        this.hasDataCallback = hasDataCallback;
    }

    public interface OnHasDataCallback {
        public void onHasData(boolean hasData);
    }

}
