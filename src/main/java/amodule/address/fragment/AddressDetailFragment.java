/*
 * Shows one address's detail page: a small map with a marker at the place, a title and
 * description, and a grid of items loaded page by page through AddressDetailDataManager. The
 * address comes either from fragment arguments in onCreate or, when there are none, from
 * DetailToUserMiddleContorl calling getData with a "poi" entry. Both paths fill params, the shared
 * state that every load, jump and registration reads. lazyLoad runs initData when the base class's
 * prepared and visible flags are both set; initData builds the adapter, data manager and load-more
 * hook once, then refreshes. The fragment also offers its lists to UserListToDetailMiddleContorl
 * under keyPrefix plus the address id, so the detail page can read and page them.
 */
package amodule.address.fragment;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.override.fragment.BaseFragment_Java;
import acore.override.interfaces.FragmentLifecycle;
import acore.override.load.LoadManager;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.widget.TagTextView;
import acore.widget.rvlistview.RvGridView;

import amodule.address.activity.MapActivity;
import amodule.address.manager.AddressDetailDataManager;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.activity.MainHome;
import amodule.home.adapter.RvBaseItemViewAdapter;
import amodule.home.helper.DetailToUserMiddleContorl;
import amodule.home.helper.UserListToDetailMiddleContorl;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class AddressDetailFragment extends BaseFragment_Java implements UserListToDetailMiddleContorl.UserListToDetailMiddleProvideInterface, FragmentLifecycle, DetailToUserMiddleContorl.DetailToUesrMiddleGetDataInterface {
    public static final String KEY_TITLE = "text1";// 标题
    public static final String KEY_DESC = "text2";// 地址描述
    public static final String KEY_LONGITUDE = "longitude";// 经度
    public static final String KEY_LATITUDE = "latitude";// 纬度
    public static final String KEY_ADDRESS_ID = "addressId";// 地址id
    private View rootView;
    private MapView mapView;
    private AMap aMap;
    private RelativeLayout mapLayout;
    private AppBarLayout appBarLayout;
    private RvGridView listView;
    private RvBaseItemViewAdapter adapter;
    private LoadManager loadManager;
    private AddressDetailDataManager dataManager;
    private double latitude;
    private double longitude;
    private TextView titleView;
    private TagTextView addressDescView;

    /**
     * Holds rows to hand to the detail page: it grows as pages arrive, is reset to the whole list
     * on a tap, and is emptied each time handleNextPageListData hands it out.
     */
    private List<Map<String, String>> nextPageList = new ArrayList<>();
    private List<Map<String, String>> listData = new ArrayList<>();
    private Map<String, String> params = new HashMap<>();

    /**
     * Starts true so the first initData scrolls to the top and reloads; getData sets it again when
     * a different address arrives.
     */
    private boolean needsRefresh = true;
    /**
     * Prefixed to the address id to form the key shared with the detail page, e.g. id "12" gives
     * "address12".
     */
    private String keyPrefix = "address";
    private boolean hasArguments = false;

    public static AddressDetailFragment newInstance() {
        return new AddressDetailFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Records whether the address came as arguments; without them, onFragmentVisible asks the
        // detail callback for it.
        hasArguments = arguments != null;
        if (hasArguments) {

            putArgument(arguments, KEY_TITLE);
            putArgument(arguments, KEY_DESC);
            putArgument(arguments, KEY_LONGITUDE);
            putArgument(arguments, KEY_LATITUDE);
            putArgument(arguments, KEY_ADDRESS_ID);

            // Coordinates are parsed once here for the marker; the map tap handler parses params
            // again so it also sees addresses that getData sets later.
            latitude = Tools.parseDouble(params.get(KEY_LATITUDE));
            longitude = Tools.parseDouble(params.get(KEY_LONGITUDE));
        }
    }

    private void putArgument(Bundle arguments, String key) {
        // Only non-empty string arguments are copied, so params stays empty when none of the five
        // keys has a value.
        if (arguments != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(arguments.getString(key))) {
            params.put(key, arguments.getString(key));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_address_detail, container, false);
        initViews(savedInstanceState);
        // visible starts true only if arguments already filled params, so the lazyLoad call below
        // loads at once only in that case.
        prepared = true;
        dataLoaded = false;
        visible = !params.isEmpty();
        lazyLoad();
        return rootView;

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(@Nullable Bundle savedInstanceState) {
        loadManager = activity.loadManager;
        // The progress bar stays up until the first data callback, or the video page beside it, hides it.
        loadManager.showProgressBar();
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        rootView.findViewById(R.id.title_rela_all).setPadding(0, Tools.getStatusBarHeight(activity), 0, 0);
        rootView.findViewById(R.id.back).setOnClickListener(v -> activity.onBackPressed());
        titleView = rootView.findViewById(com.norletix.R.id.title);
        addressDescView = rootView.findViewById(R.id.addressDesc);
        appBarLayout = rootView.findViewById(R.id.appbar_layout);

        mapView = rootView.findViewById(R.id.map);
        // The MapView needs onCreate with the saved state before initMap asks it for its map.
        mapView.onCreate(savedInstanceState);
        initMap();
        mapLayout = rootView.findViewById(R.id.map_layout);
        // A view laid over the map catches the first touch and opens the full map screen;
        // returning true on ACTION_DOWN consumes the gesture so it does not reach the map beneath.
        rootView.findViewById(R.id.map_click_view).setOnTouchListener((v, event) -> {
            boolean res = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    double latitude = Tools.parseDouble(params.get(KEY_LATITUDE));
                    double longitude = Tools.parseDouble(params.get(KEY_LONGITUDE));
                    MapActivity.startActivity(activity, latitude, longitude, params.get(KEY_TITLE), params.get(KEY_DESC));
                    res = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    break;
            }
            return res;
        });

        listView = rootView.findViewById(R.id.listView);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_divider);
        DividerItemDecoration v = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        v.setDrawable(drawable);
        DividerItemDecoration h = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        h.setDrawable(drawable);
        listView.addItemDecoration(v);
        listView.addItemDecoration(h);
        listView.setOnItemClickListener(new OnItemClickListenerRvStat(getContext(), null, null) {
            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder holder, int position) {
                // The detail page pages from nextPageList, so the list is reset to every loaded
                // row before the page opens at the tapped position.
                nextPageList.clear();
                nextPageList.addAll(listData);
                //保存nextData
                Log.i("sampleTag", "position:::" + position);
                Intent intent = new Intent(activity, DetailAndSelfActivity.class);
                // The detail page gets the same key that is used with
                // UserListToDetailMiddleContorl, plus the tapped position.
                intent.putExtra("key", keyPrefix + params.get(KEY_ADDRESS_ID));
                intent.putExtra("position", position);
                activity.startActivity(intent);
                handleViewJumpEvent(view, 0, "", null);
                sendThirdPartyCount(MainHome.Companion.getSTATISTICS_ID(), "点击进入播放页次数", "");
            }
        });
    }

    @Override
    protected void onFragmentVisible() {
        if (!hasArguments) {
            // With no arguments the address has to come from the detail page, so this registers
            // for getData and then requests it.
            registerDetailCallback();
        }
        registerListToDetailMiddle();
    }

    @Override
    protected void lazyLoad() {
        if (prepared && visible) {
            initData();
        }
    }

    @Override
    public void initData() {
        Log.i("devTag", "initData: ");
        if (!dataLoaded) {
            initMap();
            adapter = new RvBaseItemViewAdapter(activity, listData);
            // For each page, clear marks a refresh and empties listData first; a non-empty page is
            // appended to both lists and the detail page is told the data is ready under the
            // shared key, while an empty page only updates the load-more button.
            dataManager = new AddressDetailDataManager((clear, data) -> {
                loadManager.hideProgressBar();
                if (clear) {
                    listData.clear();
                }
                if (data != null && !data.isEmpty()) {
                    nextPageList.addAll(data);
                    listData.addAll(data);
                    adapter.notifyDataSetChanged();
                    UserListToDetailMiddleContorl.getInstance().handleDataOk(keyPrefix + params.get(KEY_ADDRESS_ID));
                    loadManager.hideProgressBar();
                } else {
                    adapter.notifyDataSetChanged();
                    loadManager.changeMoreBtn(50, LoadManager.MORE_BTN_DEFAULT, 0, 0, false);
                }
            });
            loadManager.setLoading(listView, adapter, true, v -> {
                // Load-more fires only after setup has run and once an address id is known.
                if (dataLoaded && !params.isEmpty() && !TextUtils.isEmpty(params.get(KEY_ADDRESS_ID))) {
                    loadManager.changeMoreBtn(50, LoadManager.MORE_BTN_DEFAULT, 1, 1, false);
                    dataManager.loadData();
                }
            });
            // Set before refreshData so that later initData calls skip this setup.
            dataLoaded = true;
        }
        if (needsRefresh) {
            // Scrolls to the top first so that a new address starts at its first row.
            listView.scrollToPosition(0);
            refreshData();
        }
    }

    private void initMap() {
        // Guarded so that the second call from initData does not add listeners to the same map
        // again.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings settings = aMap.getUiSettings();
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setScaleControlsEnabled(false);
            aMap.setMyLocationEnabled(true);
            // The map layout stays hidden until the map finishes loading; the marker is placed
            // then, using the values latitude and longitude hold at that moment.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mapLayout.setVisibility(View.VISIBLE);
                    showLocationMarker();
                }
            });
        }
    }

    private void showLocationMarker() {
        // Coordinates at or below zero count as missing, so a value of 0 places no marker.
        if (latitude > 0 && longitude > 0) {
            LatLng target = new LatLng(latitude, longitude);
            aMap.addMarker(new MarkerOptions().position(target).title("北京").snippet("DefaultMarker")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_red_location_small))).setDraggable(false);
            // Centres the camera on the marker at zoom level 13.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 13));
        }
    }

    private void refreshData() {
        Log.i("devTag", "loadOutSideData: ");
        // Nothing loads until the data manager exists and params holds an address id.
        if (dataManager != null && !params.isEmpty() && !TextUtils.isEmpty(params.get(KEY_ADDRESS_ID))) {
            setTextOrHide(titleView, params.get(KEY_TITLE));
            setTextOrHide(addressDescView, params.get(KEY_DESC));
            loadManager.changeMoreBtn(50, LoadManager.MORE_BTN_DEFAULT, 1, 1, false);
            dataManager.setAddressId(params.get(KEY_ADDRESS_ID));
            dataManager.refresh();
        }
    }

    private void setTextOrHide(TextView textView, String text) {
        // A null view is skipped; empty text hides the view instead of leaving a blank line.
        if (textView != null)
            if (TextUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
    }

    private void registerDetailCallback() {
        Log.i("devTag", "registerDetailToUesr");
        registerDetailObject();
        DetailToUserMiddleContorl.getInstance().getDetailData();
    }

    private void registerDetailObject() {
        DetailToUserMiddleContorl.getInstance().regiseterGetDataObject(this);
    }

    public void registerListToDetailMiddle() {
        // The key is read from params at call time; with no id yet, string concatenation gives
        // "addressnull".
        UserListToDetailMiddleContorl.getInstance().regiseterProvideObject(keyPrefix + params.get(KEY_ADDRESS_ID), this);
    }

    private void unregisterListObject() {
        // Uses the same key as registration, so params must still hold the same address id when
        // this runs.
        UserListToDetailMiddleContorl.getInstance().onProvideDestory(keyPrefix + params.get(KEY_ADDRESS_ID));
    }

    @Override
    public void onFragmentPause() {
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onFragmentResume() {
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onActivityPause() {
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onActivityResume() {
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityDestroy() {
        if (mapView != null)
            mapView.onDestroy();
        // The provider entry is removed when the activity is destroyed, after the map view has
        // been released.
        unregisterListObject();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void getData(Map<String, String> maps) {
        if (maps != null && !maps.isEmpty()) {
            // Only the first map of the "poi" entry is used; an empty or unchanged address is
            // ignored, so repeated callbacks with the same place cause no reload.
            Map<String, String> map = StringManager.getFirstMap(maps.get("poi"));
            if (!map.isEmpty() && !map.equals(params)) {
                // params is replaced as a whole, so keys from the previous address do not linger.
                params.clear();
                params.putAll(map);
                latitude = Tools.parseDouble(params.get(KEY_LATITUDE));
                longitude = Tools.parseDouble(params.get(KEY_LONGITUDE));
                showLocationMarker();
                Log.i("devTag", "getData: preLoad");
                needsRefresh = true;
                lazyLoad();
            }
            Log.i("devTag", "getData: OutSideMap=" + params);
        }
    }

    @Override
    public void getProvideData(Map<String, String> maps) {
        Log.i("devTag", "getProvideData: maps=" + maps);
    }

    @Override
    public ArrayList<Map<String, String>> handleListData() {
        // Returns the live list rather than a copy; the cast holds because listData is created as
        // an ArrayList and is not reassigned in this class.
        return (ArrayList<Map<String, String>>) listData;
    }

    @Override
    public ArrayList<Map<String, String>> handleNextPageListData() {
        // Hands out a copy and clears nextPageList, so each page reaches the caller only once.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        list.addAll(nextPageList);
        nextPageList.clear();
        return list;
    }

    @Override
    public void handleNextData() {
        if (dataManager != null) {
            // Lets the detail page request the next page through the same data manager that the
            // grid's load-more hook uses.
            dataManager.loadData();
        }
    }

    @Override
    public void getScrollPosition(int position) {
    }

    //     记录目标项位置
    int scrollTargetPosition = -1;
    //     目标项是否在最后一个可见项之后
    Boolean needScroll = false;

    private void scrollToPosition(RecyclerView recyclerView, int position) {
        int firstItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItemPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        if (position < firstItemPosition) {
            // 如果跳转位置在第一个可见位置之前,就smoothScrollToPosition可以直接跳转
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItemPosition;
            // Example: first visible 10 and target 12 give movePosition 2, so the list scrolls by
            // child 2's top and that row lands at the top edge.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            recyclerView.smoothScrollToPosition(position);
            scrollTargetPosition = position;
            needScroll = true;
        }
    }
}
