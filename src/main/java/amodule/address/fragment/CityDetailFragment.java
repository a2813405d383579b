/*
 * Shows a grid of entries for the chosen city under a collapsing app bar, with pull-to-refresh and
 * load-more driven by CityDetailDataManager. The city arrives through setOutSideMap, from outside
 * or from a location lookup in initData when no city code is set. A new city updates the title,
 * re-registers this fragment with UserListToDetailMiddleContorl under listKey plus the city code,
 * and starts an auto refresh. Tapping an item opens DetailAndSelfActivity with that same key. The
 * detail screen then pulls list data, queued items and further pages back through the handle*
 * provider methods.
 */
package amodule.address.fragment;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.override.fragment.BaseFragment_Java;
import acore.override.interfaces.FragmentLifecycle;
import acore.override.interfaces.RefreshCallback;
import acore.override.load.LoadManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.EmptyHintVew;
import acore.widget.cube.ptr.PtrClassicFrameLayout;
import acore.widget.cube.ptr.PtrDefaultHandler;
import acore.widget.cube.ptr.PtrFrameLayout;
import acore.widget.cube.ptr.PtrHandler;
import acore.widget.rvlistview.RvGridView;

import amodule.address.activity.SearchAddressActivity;
import amodule.address.hepler.LocationCityHelper;
import amodule.address.manager.CityDetailDataManager;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.activity.MainHome;
import amodule.home.adapter.RvBaseItemViewAdapter;
import amodule.home.helper.UserListToDetailMiddleContorl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityDetailFragment extends BaseFragment_Java implements FragmentLifecycle, RefreshCallback, UserListToDetailMiddleContorl.UserListToDetailMiddleProvideInterface {
    private View rootView;
    private PtrClassicFrameLayout refreshLayout;
    private RvGridView gridView;
    private EmptyHintVew emptyView;
    private RvBaseItemViewAdapter adapter;
    private LoadManager loadManager;
    private CityDetailDataManager dataManager;
    /**
     * Holds the items queued for the detail screen; handleNextPageListData hands them over and
     * empties the queue.
     */
    private List<Map<String, String>> nextPageList = new ArrayList<>();
    private List<Map<String, String>> listData = new ArrayList<>();
    private Map<String, String> cityMap = new HashMap<>();
    /**
     * Joined with cityCode to form the registration and intent key; for example, a cityCode of
     * "12" gives "cityDetail12".
     */
    private String listKey = "cityDetail";
    private String cityCode = "";
    private AppBarLayout.ScrollingViewBehavior scrollBehavior;
    /**
     * Guards the one-time adapter, manager and handler setup in initData; onCreateView resets it
     * so that a recreated view is set up again.
     */
    public boolean initialized = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_city_detail, container, false);
        LinearLayout selectCity = rootView.findViewById(R.id.select_city);
        selectCity.setOnClickListener(v -> {
            handleFunClickCallBack("showSelectCity", "");
        });
        cityTitle = rootView.findViewById(R.id.title_city);
        searchIcon = rootView.findViewById(R.id.search_icon);
        searchIcon.setOnClickListener(v -> {
            startActivity(new Intent(activity, SearchAddressActivity.class));
        });
        View searchLayout = rootView.findViewById(R.id.search_layout);
        searchLayout.setOnClickListener(v -> {
            startActivity(new Intent(activity, SearchAddressActivity.class));
        });
        ConstraintLayout constraintLayout = rootView.findViewById(R.id.constraint_layout);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);
        // atTop is true only when the bar is fully expanded. The search icon's alpha is |offset| /
        // total range, so an offset of -60 on a range of 120 gives 0.5, and an offset of 0 hides
        // the icon.
        appBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            atTop = verticalOffset == 0;
            float ration = Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange());
            searchIcon.setVisibility(ration == 0 ? View.GONE : View.VISIBLE);
            searchIcon.setAlpha(ration);
        });
        ViewGroup.LayoutParams lp = constraintLayout.getLayoutParams();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) lp;
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        // scrollBehavior stays null unless the layout's behavior is a ScrollingViewBehavior.
        if (behavior instanceof AppBarLayout.ScrollingViewBehavior) {
            scrollBehavior = (AppBarLayout.ScrollingViewBehavior) behavior;
        }

        refreshLayout = rootView.findViewById(R.id.refresh_list_view_frame);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyView.setHintImage(R.drawable.icon_no_find);
        emptyView.setHintText("没有内容~");
        gridView = rootView.findViewById(R.id.rvGridView);
        // The same divider drawable is used for the vertical and the horizontal decorations.
        Drawable divider = getResources().getDrawable(R.drawable.bg_divider);
        DividerItemDecoration dividerV = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerV.setDrawable(divider);
        DividerItemDecoration dividerH = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        dividerH.setDrawable(divider);
        gridView.addItemDecoration(dividerV);
        gridView.addItemDecoration(dividerH);
        gridView.setOnItemClickListener(new OnItemClickListenerRvStat(getContext(), null, null) {
            @Override
            public void onItemClicked(View v, RecyclerView.ViewHolder holder, int pos) {
                // Refills the queue with the whole current list, so the detail screen receives
                // every loaded item, not just the last page.
                nextPageList.clear();
                nextPageList.addAll(listData);

                Log.i("appTag","position:::" + pos);

                Intent intent = new Intent(activity, DetailAndSelfActivity.class);
                // The key must equal the one used in registerListToDetailMiddle so that the detail
                // screen can reach this provider.
                intent.putExtra("key", listKey + cityCode);
                intent.putExtra("position", pos);
                activity.startActivity(intent);
                handleViewJumpEvent(v, 0, "", null);
                sendThirdPartyCount(MainHome.Companion.getSTATISTICS_ID(), "点击进入播放页次数", "");
            }
        });
        loadManager = activity.loadManager;
        prepared = true;
        initialized = false;
        // A new grid is inflated with each view, so the footer must be added again.
        footerAdded = false;
        visible = true;
        lazyLoad();
        return rootView;
    }

    @Override
    protected void onFragmentVisible() {
        // Re-registers on every visibility so that the current key points at this instance again.
        registerListToDetailMiddle();
    }

    @Override
    protected void initData() {
        registerListToDetailMiddle();
        if (!initialized) {
            adapter = new RvBaseItemViewAdapter(activity, listData);
            // When operate is true the call is a refresh: the old items are dropped and the pull
            // indicator ends. An empty or null page only reports zero to the load manager. A
            // non-empty page is appended to both lists, and the middle control is told that data
            // for this key is ready.
            dataManager = new CityDetailDataManager((operate, dataList) -> {
                if (operate) {
                    listData.clear();
                    refreshLayout.refreshComplete();
                }
                if (dataList == null || dataList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 0, 0, false);
                } else {
                    nextPageList.addAll(dataList);
                    listData.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    UserListToDetailMiddleContorl.getInstance().handleDataOk(listKey + cityCode);
                    loadManager.hideProgressBar();
                }
                gridView.setVisibility(listData.isEmpty() ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(listData.isEmpty() ? View.VISIBLE : View.GONE);
            });
            // The first listener refreshes and the second loads the next page. Without a city code
            // the refresh listener only ends the refresh indicator, and the load-more listener
            // does nothing.
            loadManager.setLoading(refreshLayout, gridView, adapter, true, v -> {
                if (TextUtils.isEmpty(cityCode)) {
                    refreshLayout.refreshComplete();
                } else {
                    loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 1, 1, false);
                    dataManager.refresh();
                }
            }, v -> {
                if (!TextUtils.isEmpty(cityCode)) {
                    loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 1, 1, false);
                    dataManager.loadData();
                }
            });
            refreshLayout.setPtrHandler(new PtrHandler() {

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // A pull starts only when the content can be pulled down and the app bar is
                    // fully expanded.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && atTop;
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (TextUtils.isEmpty(cityCode)) {
                        refreshLayout.refreshComplete();
                    } else {
                        if (emptyView.getVisibility() == View.VISIBLE) {
                            // While the empty hint is showing, refreshComplete is also scheduled
                            // after 800 ms, in addition to the completion made by the data
                            // callback on a refresh.
                            new Handler().postDelayed(() -> refreshLayout.refreshComplete(), 800);
                        }
                        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 1, 1, false);
                        dataManager.refresh();
                    }
                }
            });
            addHoldFooter();
            initialized = true;
        }
        // With no city yet, the device location is asked for; on success, the first map of the
        // result becomes the city through setOutSideMap.
        if (TextUtils.isEmpty(cityCode)) {
            LocationCityHelper.instance().location(activity, (success, cityInfo) -> {
                if (success) setOutSideMap(StringManager.getFirstMap(cityInfo));
            }, false);
        }
    }

    boolean footerAdded = false;
    /**
     * Adds one blank, full-width footer of dp_49 height per grid; footerAdded keeps it from being
     * added twice.
     */
    public void addHoldFooter() {
        if (!footerAdded) {
            footerAdded = true;
            View footer = new View(getContext());
            footer.setLayoutParams(new LinearLayout.LayoutParams(-1, Tools.getDimen(getContext(), com.norletix.R.dimen.dp_49)));
            gridView.addFooterView(footer);
        }
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityDestroy() {
        // Removes the provider entry for the current key.
        releaseProvider();
    }

    /** 提供数据给详情滑动中间管理器 begin */

    public void registerListToDetailMiddle() {
        Log.i("logTag", "registerListToDetailMiddle: ");
        UserListToDetailMiddleContorl.getInstance().regiseterProvideObject(listKey + cityCode, this);
    }

    private void releaseProvider() {
        UserListToDetailMiddleContorl.getInstance().onProvideDestory(listKey + cityCode);
    }

    @Override
    public ArrayList<Map<String, String>> handleListData() {
        // The cast holds because listData is created as an ArrayList and never reassigned; the
        // caller gets the live list.
        return (ArrayList<Map<String, String>>) listData;
    }

    @Override
    public ArrayList<Map<String, String>> handleNextPageListData() {
        // Copies the queue and then clears it, so each queued item is handed over once.
        ArrayList<Map<String, String>> nextPageArray = new ArrayList<>(nextPageList);
        nextPageList.clear();
        return nextPageArray;
    }

    @Override
    public void handleNextData() {
        if (null != dataManager) {
            dataManager.loadData();
        }
    }

    @Override
    public void getScrollPosition(int index) {
        // Negative indexes, indexes at or past the adapter's item count, and calls made before the
        // views exist are ignored.
        if (null != gridView && index >= 0 && null != adapter) {
            if (index < adapter.getItemCount()) {
                gridView.scrollToPosition(index);
            }
        }
    }

    /** 提供数据给详情滑动中间管理器 end */
    private TextView cityTitle;
    private ImageView searchIcon;
    private AppBarLayout appBarLayout;
    public void setOutSideMap(Map<String, String> cityInfo) {
        // A city is taken when its id or name is blank, or when either differs from the current
        // one; an identical city is ignored. Blank info still replaces cityMap, but with an empty
        // code no load follows.
        if (TextUtils.isEmpty(cityInfo.get("id")) || TextUtils.isEmpty(cityInfo.get("name"))
            || !TextUtils.equals(cityMap.get("id"), cityInfo.get("id"))
            || !TextUtils.equals(cityMap.get("name"), cityInfo.get("name"))) {
            cityMap = cityInfo;
            cityTitle.setText(cityMap.get("name"));
            cityCode = cityMap.get("id");
            registerListToDetailMiddle();
            // Loading starts only with a non-empty code; onRefresh scrolls to the top and triggers
            // the pull-to-refresh, which calls dataManager.refresh.
            if (!TextUtils.isEmpty(cityCode)) {
                dataManager.setCityCode(cityCode);
                onRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        scrollToTop();
        if (refreshLayout != null) refreshLayout.autoRefresh();
    }

    private void scrollToTop() {
        if (gridView != null) {
            gridView.scrollToPosition(0);
        }
    }

    /**
     * Stays false until the app bar's first offset callback, so no pull can start before then.
     */
    private boolean atTop = false;
}
