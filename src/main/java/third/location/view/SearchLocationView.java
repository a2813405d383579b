/*
 * Runs paged keyword searches for points of interest through the AMap PoiSearch service and lists
 * the results. Text changes and the keyboard search action in the bar call search, which resets
 * paging and requests page 0. Scrolling near the end of the list requests the next page. Each
 * asynchronous response goes to updateList, which replaces the list after a first page and appends
 * otherwise. A request is only sent after show has supplied a location. Hiding the view, or any
 * other non-visible state, clears both the results and the bar.
 */
package third.location.view;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvListView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.List;

import third.location.adapter.AddressSearchAdapter;

public class SearchLocationView extends RelativeLayout {

    private AddressSearchBar searchBar;
    private AddressSearchAdapter adapter;
    private LatLonPoint location;
    private RvListView listView;
    private String city = "";
    /**
     * Becomes false once a page returns fewer than pageSize items. This stops further page loads
     * until a new search resets it.
     */
    private boolean hasMore = true;
    /**
     * Blocks overlapping next-page loads but never blocks a fresh search.
     */
    private boolean loading;
    private int pageSize = 20;
    /**
     * Holds the latest query. Each response compares itself against it to spot stale replies.
     */
    private PoiSearch.Query query;
    /**
     * Number of the next page to request. doSearch increments it after setting the query, so 1
     * means the first page was just requested.
     */
    private int page;
    private String keyword = "";
    private String limitCity = "";
    /**
     * The same list the adapter displays, changed in place so that notifyDataSetChanged sees each
     * update.
     */
    private List<PoiItem> poiItems;
    private OnResultValueCallback resultCallback;

    public SearchLocationView(Context context) {
        super(context);
        initView();
    }

    public SearchLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_serach_content, this);

        searchBar = findViewById(com.norletix.R.id.search_bar);
        searchBar.setOnCancelCallback(() -> {
            // Besides hiding the view, setVisibility(GONE) also clears the results and resets the
            // bar.
            setVisibility(GONE);
            ToolsDevice.keyboardControl(false, getContext(), searchBar);
        });
        searchBar.setOnTextChangedCallback(this::search);
        searchBar.setOnSearchCallback(this::search);

        listView = findViewById(R.id.rvListView2);
        poiItems = new ArrayList<>();
        adapter = new AddressSearchAdapter(getContext(), poiItems);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                int lastNonHeaderPosition = layoutManager.findLastVisibleItemPosition();
                // Load the next page when close to the end of the list
                if (adapter.getItemCount() > 0 && lastNonHeaderPosition <= adapter.getItemCount()
                        && lastNonHeaderPosition > adapter.getItemCount() - 5) {
                    // For example, with 20 items, a last visible position from 16 to 19 triggers a
                    // load. doSearch itself drops the call when no pages remain or a load is
                    // already running.
                    doSearch(false);
                }
            }
        });

        listView.setOnItemClickListener(new OnItemClickListenerRvStat(getContext(), null, null) {
            @Override
            public void onItemClicked(View v, RecyclerView.ViewHolder holder, int pos) {
                // 回调点击项，然后隐藏搜索视图
                if (resultCallback != null) {
                    // pos indexes into the adapter's list, which is poiItems.
                    resultCallback.onReciveResult(adapter.getItem(pos));
                }
                SearchLocationView.this.hide();
            }
        });

        listView.setOnTouchListener((v, event) -> {
            ToolsDevice.keyboardControl(false, getContext(), searchBar);
            // Returns false so the touch still reaches the list and scrolling works.
            return false;
        });
    }

    private void search(String currentText) {
        keyword = currentText;
        if (TextUtils.isEmpty(keyword)) {
            clearResults();
        } else {
            // Starts a fresh search from page 0. The highlight keyword is set afterwards and
            // applies on the next redraw.
            doSearch(true);
            adapter.setSignText(keyword);
        }
    }

    public void show(LatLonPoint location) {
        // Without a location, doSearch builds a query but sends no request.
        this.location = location;
        setVisibility(VISIBLE);
        searchBar.requestFocusInner();
    }

    public void hide() {
        this.location = null;
        searchBar.clearFocusInner();
        setVisibility(GONE);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE also counts, so any state other than VISIBLE empties the results.
        if (visibility != VISIBLE) {
            clearResults();
        }
    }

    protected void doSearch(boolean reSearch) {
        if (reSearch) {
            hasMore = true;
            page = 0;
        }
        // A fresh search runs even while an earlier page is still loading. Next-page loads need
        // both remaining pages and no load in progress.
        if (hasMore && (reSearch || !loading)) {
            String searchKey = keyword;
            // "1111-<city>-<keyword>" restricts the search to the given city
            if (searchKey.startsWith("1111-")) {
                String[] parts = searchKey.split("-");
                // For example, "1111-A-cafe" splits into three parts, so the city becomes "A" and
                // "cafe" is searched. A key with more dashes is searched as typed. The city stays
                // in the field for later searches.
                if (parts.length == 3) {
                    city = parts[1];
                    searchKey = parts[2];
                }
            }
            // For example, "coffee shop" is sent as "coffee|shop".
            query = new PoiSearch.Query(searchKey.replace(" ", "|"), city);
            query.setCityLimit(true);
            query.setPageSize(pageSize);
            // Sends the current page number and then increments it, so page is 1 right after a
            // fresh search.
            query.setPageNum(page++);
            // Captured so the callback can tell whether it belongs to the newest query.
            final PoiSearch.Query requestQuery = query;
            if (location != null) {
                loading = true;
                PoiSearch poiSearch = new PoiSearch(getContext(), query);
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int rCode) {
                        // Only the newest query's reply clears loading. A reply to an older query
                        // leaves the flag as it is.
                        if (requestQuery == query) {
                            loading = false;
                        }
                        List<PoiItem> pois = new ArrayList<>();
                        if (rCode == 1000) {
                            if (poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(query)) {
                                pois = poiResult.getPois();
                                // With a pageSize of 20, a page of 20 keeps paging on and a page
                                // of 12 stops it.
                                hasMore = pois != null && pois.size() >= pageSize;
                                if (pois == null || pois.size() <= 0) {
                                    Log.i("addr", "doSearchQuery: 无搜索结果1111 ---" + page);
                                }
                            } else {
                                Log.i("addr", "doSearchQuery: 无搜索结果2222 ---" + page);
                            }
                        }
                        // Runs for every reply. For other codes or mismatched queries it receives
                        // an empty list, and getPois may supply null.
                        updateList(pois);
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

                    }
                });
                poiSearch.searchPOIAsyn();
            }
        }
    }

    private void updateList(List<PoiItem> array) {
        // page == 1 means the reply follows a fresh search, so it replaces the list. With page ==
        // 2 the items are appended.
        boolean isRefresh = page == 1;
        if (isRefresh) {
            poiItems.clear();
        }
        if (array != null) {
            poiItems.addAll(array);
        }
        adapter.notifyDataSetChanged();
        // The list and the empty view are always shown opposite each other.
        listView.setVisibility(poiItems.isEmpty() ? GONE : VISIBLE);
        findViewById(R.id.empty_view).setVisibility(poiItems.isEmpty() ? VISIBLE : GONE);
    }

    public void setLimitCity(String city) {
        this.limitCity = city;
        if (searchBar != null) {
            searchBar.setLimitCity(city);
        }
    }

    private void clearResults() {
        keyword = "";
        poiItems.clear();
        adapter.notifyDataSetChanged();
        // reset() empties the bar's field. If the field held text, this calls search("") again,
        // and that second pass ends because the field is already empty.
        searchBar.reset();
    }

    public interface OnResultValueCallback {
        void onReciveResult(PoiItem poiItem);
    }

    public void setOnResultValueCallback(OnResultValueCallback callback) {
        resultCallback = callback;
    }
}
