/*
 * Lets the user pick a place on an AMap 2D map and returns it to the calling activity as a
 * PoiItem, along with the reverse-geocoded address when one is known. A location result or a
 * finished camera move sets centerPoint, which starts a reverse-geocode lookup. The lookup's
 * callback chooses the place pinned at the top of the list and refreshes nearby POIs within 1000
 * m; further pages are appended as the list scrolls. Tapping a row or picking a search result
 * moves the camera from code, and the flags skipNextGeocode and pendingSelection decide whether
 * that move re-runs the lookup and whether the chosen place survives it. The sure button copies
 * the adapter's selected row into the result intent.
 */
package amodule.address.activity;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;
import acore.widget.rvlistview.RvListView;

import amodule.address.adapter.SelectAddressAdapter;
import amodule.address.view.SelectAddressSearchView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.amap.api.services.core.AMapException;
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

/**
 * Acts as its own map LocationSource and location listener, so the map's my-location layer asks
 * this activity to start and stop locating.
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener, LocationSource {
    /**
     * Keys for intent extras: the latitude, longitude, address and description keys are read from
     * the launching intent, and the poi, regeo and regeo point keys are written to the result
     * intent by the sure button.
     */
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_ADDRESS_DESC = "address_desc";
    public static final String EXTRA_POI = "poi";
    public static final String EXTRA_REGEO = "regeo";
    public static final String EXTRA_REGEO_POINT = "regeo_point";
    /**
     * Only the coordinates are passed here, so the initial address and description stay null. The
     * picked place comes back to the caller's onActivityResult under requestCode.
     */
    public static void startActivity(Activity activity,double latitude,double longitude,int requestCode){
        activity.startActivityForResult(new Intent(activity,SelectAddressActivity.class).putExtra(EXTRA_LATITUDE,latitude).putExtra(EXTRA_LONGITUDE,longitude),requestCode);
    }
    private MapView mapView;
    private AMap aMap;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs before loadIntentExtras, so the initial place is only read after the map
        // and listeners exist; it is used later, in the first reverse-geocode callback.
        initActivity("", 2, 0, 0, R.layout.a_send_location);
        initViews(savedInstanceState);
        loadIntentExtras();
    }
    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initialLatitude = extras.getDouble(EXTRA_LATITUDE);
            initialLongitude = extras.getDouble(EXTRA_LONGITUDE);
            initialAddress = extras.getString(EXTRA_ADDRESS);
            initialAddressDesc = extras.getString(EXTRA_ADDRESS_DESC);
            // Only a strictly positive latitude and longitude count as an initial place, and
            // missing extras read as 0.0; for example, 0.0 with 116.4 gives false.
            hasInitialLocation = initialLatitude > 0 && initialLongitude > 0;
        }
    }


    private ObjectAnimator rotateAnimator;
    private ImageView loadingView;
    private RvListView listView;
    private SelectAddressSearchView searchView;
    private SelectAddressAdapter adapter;
    private AMapLocationClient locationClient; // 定位发起端
    @SuppressLint("WrongConstant")
    private void initViews(@NonNull Bundle savedInstanceState) {
        RelativeLayout titleRelaLayout = findViewById(R.id.title_rela_all);
        titleRelaLayout.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);

        // 初始化地图容器
        mapView = findViewById(R.id.map);
        // The MapView must receive onCreate before initMap asks it for the map; the other
        // lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        initMap();
        initGeocodeSearch();
        loadingView = findViewById(R.id.loading);
        loadingView.setVisibility(View.GONE);
        // hasSearched is still false on first creation, so the spinner starts here and keeps
        // turning until the first page of results reaches appendPoiItems.
        if (!hasSearched) {
            startLoadingAnimation();
        }
        listView = findViewById(R.id.rvListView);

        poiItems = new ArrayList<>();
        adapter = new SelectAddressAdapter(this, poiItems);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops within the last five rows, the next page is requested; with
                // 20 rows, stopping with row 15 or later visible triggers it. searchPois returns
                // at once when hasMore is false.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItemPosition = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= 0
                            && adapter != null
                            && adapter.getItemCount() > 0
                            && lastVisibleItemPosition < adapter.getItemCount()
                            && lastVisibleItemPosition >= adapter.getItemCount() - 5) {
                        searchPois(false);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new OnItemClickListenerRvStat(SelectAddressActivity.this, null, null) {
            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder holder, int postion) {
                // Tapping the row that is already selected does nothing. Any other row moves the
                // camera to it and selects it without a new lookup, because skipNextGeocode is set
                // and pendingSelection stays false.
                if (postion != adapter.getSelectedPosition()) {
                    PoiItem item = adapter.getItem(postion);
                    selectPoiItem(postion, item);
                }
            }
        });

        searchView = findViewById(R.id.search_content_layout);
        searchView.setPadding(0, Tools.getStatusBarHeight(this), 0, 0);
        searchView.setOnResultValueCallback(item -> {
            // A search result is a chosen place, so pendingSelection makes the camera move re-run
            // the lookup while keeping this item as the pinned row instead of a reverse-geocoded
            // one; -1 tells selectPoiItem to put it in row 0.
            pendingSelection = true;
            selectPoiItem(-1, item);
        });
        // All three buttons are routed through one OnClickListenerStat into onClick.
        OnClickListenerStat clickListenerStat = new OnClickListenerStat(SelectAddressActivity.this, null, null) {
            @Override
            public void onClicked(View view) {
                SelectAddressActivity.this.onClick(view);
            }
        };
        findViewById(R.id.search_layout).setOnClickListener(clickListenerStat);
        findViewById(R.id.cancel).setOnClickListener(clickListenerStat);
        findViewById(R.id.sure).setOnClickListener(clickListenerStat);
    }

    /**
     * 开始旋转刷新
     */
    private void startLoadingAnimation() {
        // Each call cancels the previous animator and builds a new one. The view becomes visible on
        // start and is hidden again on cancel.
        if (rotateAnimator != null) rotateAnimator.cancel();
        rotateAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 359f);
        rotateAnimator.setDuration(500);
        // Repeats until cancelled; appendPoiItems, onDestroy and the next startLoadingAnimation
        // call are what cancel it.
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(null);
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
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
        rotateAnimator.start();
    }

    private Marker centerMarker;//屏幕中心marker
    /**
     * Set by each location result, each finished camera move and the initial place; it is the
     * center of both the reverse-geocode lookup and the POI search bound, and searchPois sends
     * nothing while it is null.
     */
    private LatLonPoint centerPoint;//屏幕中心点
    /**
     * Place shown as row 0 of a refreshed list: a reverse-geocoded place, a picked search result,
     * or the initial place from the launch extras.
     */
    private PoiItem selectedPoi;
    private RegeocodeAddress regeocodeAddress;
    /**
     * Point of the last completed lookup; geoAddress clears it, so the sure button leaves out the
     * regeo extras while a new lookup is pending.
     */
    private LatLonPoint lastRegeoPoint;

    /**
     * Moves the camera to the item at zoom 16 and sets skipNextGeocode, so the resulting
     * camera-finish callback starts no lookup unless pendingSelection is also set. A position of 0
     * or more just selects that row. -1 puts the item into row 0, but only when the list already
     * has rows; otherwise only the camera moves. A null item changes nothing.
     */
    private void selectPoiItem(int postion, PoiItem item) {
        if (item != null) {
            skipNextGeocode = true;
            LatLng latLng = new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            if (postion >= 0) {
                adapter.setSelectedPosition(postion);
            } else if (postion == -1) {
                if (!poiItems.isEmpty()) {
                    selectedPoi = item;
                    poiItems.set(0, selectedPoi);
                    adapter.setSelectedPosition(0);
                    listView.scrollToPosition(0);
                }
            }
        }
    }

    private GeocodeSearch geocodeSearch;
    private String category = "";//搜索分类
    private String keyword = "";//当前关键字搜索
    private String city = "";//当前城市name
    private PoiSearch.Query poiQuery;//poi查询
    private List<PoiItem> searchResults;
    private int pageIndex;
    private int pageSize = 20;
    private boolean hasMore = true;//是否可以加载更多数据
    /**
     * True while a specific place has been chosen and the lookup triggered by its camera move must
     * keep it as selectedPoi; that lookup's callback clears it.
     */
    private boolean pendingSelection;
    /**
     * Suppresses the lookup for exactly one finished camera move, the one started by
     * selectPoiItem.
     */
    private boolean skipNextGeocode;
    boolean hasSearched = false;
    boolean initialPoiApplied = false;
    private void initGeocodeSearch() {
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // Results are used only on success with a formatted address; any other outcome
                // leaves the list, the flags and the spinner as they are.
                if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                    if (result != null && result.getRegeocodeAddress() != null
                            && result.getRegeocodeAddress().getFormatAddress() != null) {
                        lastRegeoPoint = result.getRegeocodeQuery().getPoint();
                        regeocodeAddress = result.getRegeocodeAddress();
                        // A pending choice keeps selectedPoi as the caller set it and clears the
                        // flag. Otherwise the place is the province, city, district and township
                        // joined together, used as both title and snippet.
                        if (!pendingSelection) {
                            String add = regeocodeAddress.getProvince() + regeocodeAddress.getCity() + regeocodeAddress.getDistrict() + regeocodeAddress.getTownship();
                            selectedPoi = new PoiItem("regeo", centerPoint, add, add);
                        } else pendingSelection = false;
                        // The first lookup after launch with an initial place applies it instead
                        // of searching. applyInitialPoi moves the camera, which starts a second
                        // lookup, and that callback reaches searchPois(true).
                        if (!initialPoiApplied && hasInitialLocation) applyInitialPoi();
                        else
                            searchPois(true);
                    }
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {

            }
        });
    }

    /**
     * 开始进行poi搜索
     */

    protected void searchPois(boolean refresh) {
        // A refresh restarts paging at page 0 and restarts the spinner.
        if (refresh) {
            hasMore = true;
            pageIndex = 0;
            startLoadingAnimation();
        }
        if (!hasMore) return;
        poiQuery = new PoiSearch.Query(keyword, category, TextUtils.isEmpty(city) ? "" : city);
        poiQuery.setCityLimit(true);
        poiQuery.setPageSize(pageSize);
        // The request uses the current pageIndex and then advances it, so after the first page of
        // a refresh pageIndex is 1, which appendPoiItems uses to tell a new list from an appended
        // page. The increment happens even when centerPoint is null and no request is sent.
        poiQuery.setPageNum(pageIndex++);
        if (centerPoint != null) {
            PoiSearch poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                        // 搜索poi的结果，且是同一条查询
                        if (poiResult != null && poiResult.getQuery() != null
                                && poiResult.getQuery().equals(poiQuery)) {
                            searchResults = poiResult.getPois();// 取得当前页的poiitem数据
                            // A full page means more may follow: 20 items keep hasMore true, while
                            // 13 set it false and stop paging until the next refresh.
                            hasMore = searchResults == null || searchResults.size() < pageSize ? false : true;
                            if (searchResults != null && searchResults.size() > 0) {
                                appendPoiItems(searchResults);
                            } else {
                                Log.i("tzy", "doSearchQuery: 无搜索结果1111 ---" + pageIndex);
                                // An empty page still goes through appendPoiItems, so the spinner
                                // stops and a refresh leaves at most the pinned row.
                                appendPoiItems(new ArrayList<>());
                            }
                        } else {
                            Log.i("tzy", "doSearchQuery: 无搜索结果2222 ---" + pageIndex);
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // Results are limited to a 1000 m radius around centerPoint; the true flag asks for
            // results sorted by distance.
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    private List<PoiItem> poiItems;

    /**
     * Stops the spinner. On the first page of a refresh it rebuilds the list as selectedPoi
     * followed by the results; later pages are appended after the existing rows.
     */
    private void appendPoiItems(List<PoiItem> poiItemList) {
        hasSearched = true;
        if (rotateAnimator != null) rotateAnimator.cancel();
        boolean isLoadNewData = pageIndex == 1;
        if (isLoadNewData) {
            poiItems.clear();
        }
        if (selectedPoi != null) {
            if (isLoadNewData) poiItems.add(selectedPoi);
            for (int i = 0; i < poiItemList.size(); i++) {
                PoiItem poiItem = poiItemList.get(i);
                String currAdd = (TextUtils.isEmpty(poiItem.getCityName()) ? "" : poiItem.getCityName())
                        + (TextUtils.isEmpty(poiItem.getAdName()) ? "" : poiItem.getAdName())
                        + (TextUtils.isEmpty(poiItem.getSnippet()) ? "" : poiItem.getSnippet());
                String oldAdd = (TextUtils.isEmpty(selectedPoi.getCityName()) ? "" : selectedPoi.getCityName())
                        + (TextUtils.isEmpty(selectedPoi.getAdName()) ? "" : selectedPoi.getAdName())
                        + (TextUtils.isEmpty(selectedPoi.getSnippet()) ? "" : selectedPoi.getSnippet());
                // Results matching selectedPoi by title and by city, district and snippet joined
                // are removed from the incoming list, so the pinned place is not listed twice;
                // title A with parts X, Y and Z matches another A whose parts join to XYZ. Missing
                // parts count as empty text, and i is stepped back so the item that slid into the
                // removed slot is checked too.
                if (TextUtils.equals(poiItem.getTitle(), selectedPoi.getTitle()) && TextUtils.equals(currAdd, oldAdd)) {
                    poiItemList.remove(poiItem);
                    i--;
                }
            }
        }
        poiItems.addAll(poiItemList);
        // Row 0 is selected again after the first page of a refresh; later pages keep the selection.
        adapter.setSelectedPosition(isLoadNewData ? 0 : adapter.getSelectedPosition());
        if (isLoadNewData) {
            listView.scrollToPosition(0);
        }
    }

    /**
     * Listener the map hands over in activate; location results are forwarded to it only while it
     * is set.
     */
    private OnLocationChangedListener mListener;

    /**
     * 初始化地图
     */
    private void initMap() {
        // Map settings and the location source are set up only once. Enabling the my-location
        // layer with this activity as LocationSource is what leads the map to call activate.
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(true);
            uiSettings.setScaleControlsEnabled(true);
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        }
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every finished move, whether from the user or from code, updates centerPoint. A
                // lookup runs unless the move came from selectPoiItem without a pending choice,
                // and the skip flag is reset after each move.
                centerPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                if (!skipNextGeocode || pendingSelection) {
                    geoAddress();
                    startJumpAnimation();
                }
                skipNextGeocode = false;
            }
        });
        // The center marker is added once the map has loaded, when the projection can turn the
        // camera target into screen pixels.
        aMap.setOnMapLoadedListener(() -> addCenterMarker());
    }

    /**
     * Places a marker anchored at its middle at the screen pixel of the camera target, drawn at
     * z-index 1 so it sits above the map's other markers.
     */
    private void addCenterMarker() {
        LatLng centerCoords = aMap.getCameraPosition().target;
        Point centerPixels = aMap.getProjection().toScreenLocation(centerCoords);
        centerMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory
                .fromResource(R.drawable.purple_pin)));
        centerMarker.setDraggable(false);//设置Marker不可拖动
        centerMarker.setPositionByPixels(centerPixels.x, centerPixels.y);
        centerMarker.setZIndex(1);
    }

    double initialLatitude;
    double initialLongitude;
    String initialAddress;
    String initialAddressDesc;
    boolean hasInitialLocation;

    /**
     * Runs at most once. It pins a place built from the launch extras, with an empty id, and sets
     * pendingSelection so the lookup triggered by the camera move keeps that place.
     */
    private void applyInitialPoi() {
        if (initialPoiApplied) {
            return;
        }
        initialPoiApplied = true;
        if (initialLatitude > 0 && initialLongitude > 0) {
            pendingSelection = true;
            centerPoint = new LatLonPoint(initialLatitude, initialLongitude);
            selectedPoi = new PoiItem("", centerPoint, initialAddress, initialAddressDesc);
            selectPoiItem(-1, selectedPoi);
        }
    }

    /**
     * 屏幕中心marker 跳动
     */
    public void startJumpAnimation() {
        // Places the center marker again at the screen pixel where it currently sits.
        if (centerMarker != null) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = centerMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            centerMarker.setPositionByPixels(point.x, point.y);
            point.y -= Tools.getDimen(this, com.norletix.R.dimen.dp_125);
            aMap.getProjection().fromScreenLocation(point);
        }
    }

    /**
     *响应逆地理编码
     */
    public void geoAddress() {
        if (null != centerPoint) {
            // A lookup reads a 200 m area around the current center.
            lastRegeoPoint = null;
            // 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火星坐标系还是GPS原生坐标系
            RegeocodeQuery query = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Location stops whenever the activity pauses. deactivate also destroys the client and
        // nulls it, so a later activate builds a new one.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the spinner also hides it through its cancel listener. After onPause has
        // called deactivate, locationClient is already null, so its onDestroy is skipped here.
        if (rotateAnimator != null) rotateAnimator.cancel();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // deactivate nulls the client, so each activation after a pause starts a fresh single-shot
        // request.
        if (locationClient == null) {
            //初始化定位
            locationClient = new AMapLocationClient(this);
            //初始化定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //只需要定位一次
            option.setOnceLocation(true);
            //设置定位的精度
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //给定位客户端对象设定定位参数
            locationClient.setLocationOption(option);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        //如果AMapLocationClient是在当前Activity实例化的，在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Results arriving after deactivate are ignored because mListener is null. A successful
        // result (error code 0) moves the camera to zoom 16; skipNextGeocode is normally false at
        // that point, so the camera-finish callback starts the first lookup.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                centerPoint = new LatLonPoint(latLng.latitude, latLng.longitude);//当前定位位置
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                Log.e("tzy", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                onBackPressed();
                break;
            case R.id.search_layout:
                searchView.show(centerPoint);
                break;
            case R.id.sure:
                // Sends the adapter's selected row. The regeo address and its point are added only
                // when a lookup has completed since the last geoAddress call, and onBackPressed
                // then leaves the activity unless the search view is showing.
                if (adapter.getItemCount() > 0) {
                    Intent intent = new Intent();
                    PoiItem item = adapter.getItem(adapter.getSelectedPosition());
                    if (item != null) {
                        intent.putExtra(EXTRA_POI, item);
                        if (lastRegeoPoint != null && regeocodeAddress != null) {
                            intent.putExtra(EXTRA_REGEO, regeocodeAddress);
                            intent.putExtra(EXTRA_REGEO_POINT, lastRegeoPoint);
                        }
                        setResult(RESULT_OK, intent);
                        onBackPressed();
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed(){
        // Back first closes the search overlay and only leaves the activity when the overlay is
        // hidden.
        if (searchView.getVisibility() == View.VISIBLE){
            searchView.hide();
        }else{
            super.onBackPressed();
        }
    }
}
