/*
 * Shows a map screen where the user picks a location to send, and returns the chosen place as an
 * activity result. A one-shot location fix or the caller's start point moves the camera. Every
 * camera stop sets the search point and, unless a flag suppresses it, starts a reverse geocode.
 * The geocode reply picks the selected place and starts a paged nearby POI search whose pages fill
 * the list, with row 0 holding the selected place. The flags skipGeocode, programmaticMove and
 * initialPosHandled control which camera moves trigger geocoding, and in what order.
 */
package third.location.activity;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;
import acore.widget.rvlistview.RvListView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import third.location.adapter.AddressSearchAdapter;
import third.location.view.SearchLocationView;

/**
 * The activity is also the map's LocationSource, so the map calls activate and deactivate to run
 * the location client, and onLocationChanged feeds fixes back to the map.
 */
public class SendLocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource {
    private AMap aMap;
    private MapView mapView;
    private SearchLocationView searchView;

    public final static String EXTRA_POI = "poi";
    public final static String EXTRA_REGEO = "regeo";
    public final static String EXTRA_REGEO_POINT = "regeo_point";
    public final static String EXTRA_LATITUDE = "latitude";
    public final static String EXTRA_LONGITUDE = "longitude";
    public final static String EXTRA_ADDRESS = "address";
    public final static String EXTRA_ADDRESS_DESC = "address_desc";
    private String category = "";// 分类
    private String keyword = "";// 搜索字符
    private String city = "";// 选择的城市
    /**
     * When the caller supplies them, these come from the launch intent; missing extras leave the
     * coordinates at 0.0 and the strings null.
     */
    double initLatitude, initLongitude;
    String initAddress, initAddressDesc;
    /**
     * Point of the last successful reverse geocode. geoAddress nulls it so the confirm button
     * sends no geocode data while a request is pending.
     */
    private LatLonPoint regeoPoint;

    /**
     * Centre of the map after the last camera stop or location fix; used for reverse geocoding, as
     * the POI search centre and as the search overlay's origin.
     */
    private LatLonPoint searchPoint;
    private List<PoiItem> poiItems;// poi数据
    private AddressSearchAdapter adapter;
    private RvListView listView;

    private AMapLocationClient locationClient;
    private OnLocationChangedListener locationListener;
    private GeocodeSearch geocodeSearch;

    private PoiSearch.Query poiQuery;// Poi查询条件类
    private List<PoiItem> searchResults;
    private Marker centerMarker;
    /**
     * After searchPois posts a request this holds the next page, so callbacks that see 1 know the
     * first page just returned.
     */
    private int pageNum = 0;// 当前页面，从0开始计数
    private boolean hasMorePages = true;
    private int pageSize = 20;
    private PoiItem selectedPoi;
    private RegeocodeAddress regeocodeAddress;
    private ObjectAnimator loadingAnimator;
    private ImageView loadingView;
    /**
     * poiLoaded marks that a list has arrived; initialPosHandled makes the caller's start point
     * apply once; skipGeocode suppresses geocoding on the next camera stop; programmaticMove
     * forces that geocode and keeps the current selectedPoi.
     */
    boolean poiLoaded = false, initialPosHandled = false, hasInitialLocation = false, skipGeocode, programmaticMove;

    /**
     * Passes only coordinates, so the address and description read later stay null.
     */
    public static void startActivity(Context context, double latitude, double longitude) {
        context.startActivity(new Intent(context, SendLocationActivity.class)
                .putExtra(EXTRA_LATITUDE, latitude)
                .putExtra(EXTRA_LONGITUDE, longitude));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 2, 0, 0, R.layout.a_send_location);
        initViews(savedInstanceState);
        readIntentExtras();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initLatitude = extras.getDouble(EXTRA_LATITUDE);
            initLongitude = extras.getDouble(EXTRA_LONGITUDE);
            initAddress = extras.getString(EXTRA_ADDRESS);
            initAddressDesc = extras.getString(EXTRA_ADDRESS_DESC);
            // The start point counts only when both coordinates are positive, so an absent extra
            // (0.0) means no start point.
            hasInitialLocation = initLatitude > 0 && initLongitude > 0;
        }
    }

    @SuppressLint("WrongConstant")
    private void initViews(@NonNull Bundle savedInstanceState) {
        RelativeLayout rlTitle = findViewById(R.id.title_rela_all);
        rlTitle.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        mapView = findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        initMap();
        initGeocodeSearch();
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // On a first creation poiLoaded is still false, so the spinner runs until updatePoiList
        // cancels it.
        if (!poiLoaded) {
            startLoadingAnimation();
        }
        listView = findViewById(R.id.rvListView);
        poiItems = new ArrayList<>();
        adapter = new AddressSearchAdapter(this, poiItems);
        listView.setAdapter(adapter);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging triggers only when scrolling stops and the last visible row is among the
                // final five. For example, with 20 rows, a last visible index from 15 to 19
                // requests the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
                    int position = manager.findLastVisibleItemPosition();
                    if (position >= 0 && adapter != null && adapter.getItemCount() > 0) {
                        if (position < adapter.getItemCount() && position >= adapter.getItemCount() - 5) {
                            searchPois(false);
                        }
                    }
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListenerRvStat(this, null, null) {
            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping the already selected row does nothing, so the map does not move again.
                if (position == adapter.getSelectedPosition()) {
                    return;
                }
                PoiItem poi = (PoiItem) adapter.getItem(position);
                selectPoi(position, poi);
            }
        });
        searchView = findViewById(R.id.search_content_layout);
        searchView.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        searchView.setOnResultValueCallback(item -> {
            // A search overlay result must keep its own PoiItem rather than a geocoded
            // placeholder, so the forced geocode is flagged before selecting it.
            programmaticMove = true;
            selectPoi(-1, item);
        });
        OnClickListenerStat onClickListenerStat = new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View view) {
                SendLocationActivity.this.onClick(view);
            }
        };
        findViewById(R.id.search_layout).setOnClickListener(onClickListenerStat);
        findViewById(R.id.cancel).setOnClickListener(onClickListenerStat);
        findViewById(R.id.sure).setOnClickListener(onClickListenerStat);
    }

    /**
     * Spins the loading image once every 500 ms without end and at a steady speed. The listener
     * shows the image when the spin starts and hides it when the spin is cancelled.
     */
    private void startLoadingAnimation() {
        loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 359f);
        loadingAnimator.setDuration(500);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
        loadingAnimator.setInterpolator(null);
        loadingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                loadingView.setVisibility(View.GONE);
            }
        });
        loadingAnimator.start();
    }

    /**
     * 选中地址
     *
     * @param position -1表示更新第一条数据为选中的地址
     * @param poi
     */
    private void selectPoi(int position, PoiItem poi) {
        // skipGeocode is set before moving the camera, so the next camera stop skips reverse
        // geocoding unless programmaticMove is also set. A null poi is ignored.
        if (poi != null) {
            skipGeocode = true;
            LatLng latLng = new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));// 将地图移动到定位点
            if (position >= 0) {
                adapter.setSelectedPosition(position);
            } else if (position == -1) {
                selectedPoi = poi;
                if (!poiItems.isEmpty()) {
                    poiItems.set(0, selectedPoi);
                    adapter.setSelectedPosition(0);
                    listView.scrollToPosition(0);
                }
            }
        }
    }

    private void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                // Only result code 1000 is handled; other codes and replies without a formatted
                // address are dropped, so no POI search follows.
                if (rCode == 1000) {
                    if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null || regeocodeResult.getRegeocodeAddress().getFormatAddress() == null) {
                        return;
                    }
                    regeoPoint = regeocodeResult.getRegeocodeQuery().getPoint();
                    regeocodeAddress = regeocodeResult.getRegeocodeAddress();

                    // A manual pan replaces the selection with a placeholder titled "regeo" at the
                    // search point, addressed as province, city, district and township. A
                    // programmatic move keeps the chosen poi and clears the flag.
                    if (!programmaticMove) {
                        String address = regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict() + regeocodeAddress.getTownship();
                        selectedPoi = new PoiItem("regeo", searchPoint, address, address);
                    } else {
                        programmaticMove = false;
                    }

                    // The first reply after a fix moves to the caller's start point instead of
                    // searching, if one was given. Every later reply restarts the POI search from
                    // page 0.
                    if (!initialPosHandled && hasInitialLocation) {
                        applyInitialLocation();
                    } else {
                        searchPois(true);
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });

    }

    /**
     * 发起搜索
     */
    protected void searchPois(boolean update) {
        // A fresh search resets paging and restarts the spinner, cancelling any running one first
        // so only one animator is referenced.
        if (update) {
            hasMorePages = true;
            pageNum = 0;
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
            }
            startLoadingAnimation();
        }
        if (hasMorePages) {
            poiQuery = new PoiSearch.Query(keyword, category, TextUtils.isEmpty(city) ? "" : city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            poiQuery.setCityLimit(true);// 设置是否只返回指定城市的数据
            poiQuery.setPageSize(pageSize);// 设置每页最多返回多少条poiitem
            // The request uses the current page and then advances the counter. For example, a
            // fresh search sends page 0 and leaves pageNum at 1.
            poiQuery.setPageNum(pageNum++);// 设置查询的页码
            // Without a search point no request is sent, though the page counter has already
            // advanced.
            if (searchPoint != null) {
                PoiSearch poiSearch = new PoiSearch(this, poiQuery);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode) {
                        if (rCode == 1000) {
                            // Replies are compared with the current poiQuery, so a reply to a
                            // query since replaced is ignored.
                            if (result != null && result.getQuery() != null && result.getQuery().equals(poiQuery)) {// 是否是同一条
                                searchResults = result.getPois();// 取得搜索到的poiitems
                                // A short page ends paging. For example, 13 results with pageSize
                                // 20 set hasMorePages to false; exactly 20 results allow another
                                // request.
                                hasMorePages = !(searchResults == null || searchResults.size() < pageSize);
                                if (searchResults != null && searchResults.size() > 0) {
                                    updatePoiList(searchResults);
                                } else {
                                    Log.i("tzy", "doSearchQuery: 无搜索结果1111 ---" + pageNum);
                                    // An empty or failed first page still empties the list and
                                    // stops the spinner; empty later pages leave the list as it
                                    // is.
                                    if (pageNum == 1) {
                                        updatePoiList(new ArrayList<>());
                                    }
                                }
                            } else {
                                Log.i("tzy", "doSearchQuery: 无搜索结果2222 ---" + pageNum);
                            }
                        } else if (pageNum == 1) {
                            updatePoiList(new ArrayList<>());
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {
                    }
                });
                poiSearch.setBound(new PoiSearch.SearchBound(searchPoint, 1000, true));//设置周边搜索的中心点以及半径
                poiSearch.searchPOIAsyn();
            }
        }
    }

    private void updatePoiList(List<PoiItem> searchResults) {
        poiLoaded = true;
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
        }
        // The first page replaces the list, and later pages append to it.
        if (pageNum == 1) {
            poiItems.clear();
        }
        if (selectedPoi != null) {
            if (pageNum == 1) {
                poiItems.add(selectedPoi);
            }
            // 去掉与选中地址相同的结果
            for (int i = 0; i < searchResults.size(); i++) {
                PoiItem poiItem = searchResults.get(i);
                String poiAddress = (TextUtils.isEmpty(poiItem.getCityName()) ? "" : poiItem.getCityName())
                        + (TextUtils.isEmpty(poiItem.getAdName()) ? "" : poiItem.getAdName())
                        + (TextUtils.isEmpty(poiItem.getSnippet()) ? "" : poiItem.getSnippet());
                String selectedAddress = (TextUtils.isEmpty(selectedPoi.getCityName()) ? "" : selectedPoi.getCityName())
                        + (TextUtils.isEmpty(selectedPoi.getAdName()) ? "" : selectedPoi.getAdName())
                        + (TextUtils.isEmpty(selectedPoi.getSnippet()) ? "" : selectedPoi.getSnippet());
                if (TextUtils.equals(poiItem.getTitle(), selectedPoi.getTitle())
                        && TextUtils.equals(poiAddress, selectedAddress)) {
                    searchResults.remove(poiItem);
                    i--;
                }
            }
        }
        poiItems.addAll(searchResults);
        // Row 0 is the selected POI whenever one exists, so the first page selects it; later pages
        // keep the current selection.
        adapter.setSelectedPosition(pageNum == 1 ? 0 : adapter.getSelectedPosition());
        if (pageNum == 1) {
            listView.scrollToPosition(0);
        }
    }

    /**
     * 初始化地图信息
     */
    private void initMap() {
        // Map settings and the location source are applied once; the camera and load listeners are
        // set on every call.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setScaleControlsEnabled(true);
            aMap.setLocationSource(this);//设置定位监听
            aMap.setMyLocationEnabled(true);
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every camera stop records the new centre, even when geocoding is skipped.
                // skipGeocode is then cleared, so it affects only one stop.
                searchPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                if (!skipGeocode || programmaticMove) {
                    geoAddress();
                    startJumpAnimation();
                }
                skipGeocode = false;
            }
        });
        // The pin is added after the map loads, so the projection can turn the camera centre into
        // screen pixels.
        aMap.setOnMapLoadedListener(() -> {
            addCenterMarker();
        });
    }

    private void addCenterMarker() {
        LatLng latlng = aMap.getCameraPosition().target;
        Point curScreenPosition = aMap.getProjection().toScreenLocation(latlng);
        centerMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        centerMarker.setDraggable(false);
        // Pinning the marker by pixels keeps it at the screen centre while the map pans, so it
        // always marks the point that searchPoint takes.
        centerMarker.setPositionByPixels(curScreenPosition.x, curScreenPosition.y);
        centerMarker.setZIndex(1);
    }

    /**
     * Runs once. Row 0 becomes a PoiItem built from the caller's address strings, and the camera
     * moves there. Because programmaticMove is set, the camera stop geocodes, and that reply (with
     * initialPosHandled now true) starts the POI search.
     */
    private void applyInitialLocation() {
        if (!initialPosHandled) {
            initialPosHandled = true;
            if (initLatitude > 0 && initLongitude > 0) {
                programmaticMove = true;
                searchPoint = new LatLonPoint(initLatitude, initLongitude);
                selectedPoi = new PoiItem("", searchPoint, initAddress, initAddressDesc);
                selectPoi(-1, selectedPoi);
            }
        }
    }

    public void startJumpAnimation() {
        if (centerMarker != null) {
            // 根据屏幕距离计算需要移动的目标点
            final LatLng latLng = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            centerMarker.setPositionByPixels(point.x, point.y);
            // The point is raised by the dp_125 dimension in screen pixels before it is projected
            // back to map coordinates.
            point.y = point.y - Tools.getDimen(this, com.norletix.R.dimen.dp_125);
            aMap.getProjection()
                    .fromScreenLocation(point);
        }
    }

    /**
     * 响应逆地理编码
     */
    public void geoAddress() {
        if (searchPoint != null) {
            regeoPoint = null;
            // The query asks for the address within 200 m of the current search point; the reply
            // arrives in onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(searchPoint, 200, "autonavi");// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Stopping location here means the client is rebuilt the next time the map calls activate.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        // A single high-accuracy fix is requested, and only when no client exists.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            option.setOnceLocation(true);//单次定位
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//单次定位，高精度模式
            locationClient.setLocationOption(option);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (locationListener != null && location != null) {
            // A fix is used only when its error code is 0. It updates the map's location dot and
            // moves the camera to zoom 16; skipGeocode is not set, so the camera stop geocodes and
            // starts the POI search.
            if (location != null && location.getErrorCode() == 0) {
                locationListener.onLocationChanged(location);
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                searchPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
            } else {
                Log.e("tzy", "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel://取消
                onBackPressed();
                break;
            case R.id.search_layout:
                searchView.show(searchPoint);
                break;
            case R.id.sure://确定
                // Returns the selected row as EXTRA_POI. The geocoded address and point are added
                // only when the latest reverse geocode has completed. The screen closes only when
                // a row exists.
                if (adapter.getItemCount() > 0) {
                    Intent intent = new Intent();
                    PoiItem item = adapter.getItem(adapter.getSelectedPosition());
                    if (item != null) {
                        intent.putExtra(EXTRA_POI, item);
                        if (regeoPoint != null && regeocodeAddress != null) {
                            intent.putExtra(EXTRA_REGEO, regeocodeAddress);
                            intent.putExtra(EXTRA_REGEO_POINT, regeoPoint);
                        }
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the search overlay when it is visible, and only then leaves the
        // screen.
        if (searchView.getVisibility() == View.VISIBLE) {
            searchView.hide();
        } else {
            super.onBackPressed();
        }
    }
}
