/*
 * An overlay that searches points of interest with the AMap PoiSearch service as the user types,
 * and lists them in pages. Keyword edits and the search action both restart paging. Scrolling near
 * the end fetches the next page, and a tapped item goes to OnResultValueCallback before the view
 * hides. Requests are sent only while show has supplied a center point. Any non-visible state
 * clears the keyword, the list and the search bar. searchPoi, the async listener and showResults
 * share pageNum, hasMore, isLoading and query.
 */
package amodule.address.view;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvListView;

import amodule.address.adapter.SelectAddressAdapter;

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

public class SelectAddressSearchView extends RelativeLayout {

	private AddressSearchBar searchBar;
	private RvListView listView;
	private SelectAddressAdapter adapter;
	private OnResultValueCallback resultCallback;
	private String city = "";
	private String keyword = "";
	/**
	 * The next page to request. Once a page is queued this is one ahead, so a value of 1 marks the
	 * reply to the first page.
	 */
	private int pageNum;
	private String limitCity = "";
	private boolean hasMore = true;
	private PoiSearch.Query query;
	private LatLonPoint centerPoint;
	private List<PoiItem> poiItems;
	/**
	 * A page shorter than this ends paging through hasMore.
	 */
	private int pageSize = 20;
	/**
	 * True from sending a request until the reply to the newest query arrives. While it is set,
	 * scrolling does not start another load.
	 */
	private boolean isLoading;

	public SelectAddressSearchView(Context context) {
		super(context);

		initView();
	}

	public SelectAddressSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_serach_content, this);

		searchBar = (AddressSearchBar) findViewById(com.norletix.R.id.search_bar);
		searchBar.setOnCancelCallback(() -> {
			// Going GONE runs the overridden setVisibility, which also resets the search.
			setVisibility(GONE);
			ToolsDevice.keyboardControl(false, getContext(), searchBar);
		});
		searchBar.setOnTextChangedCallback(content -> onKeywordChanged(content));
		searchBar.setOnSearchCallback(content -> onKeywordChanged(content));

		listView = (RvListView) findViewById(R.id.rvListView2);
		poiItems = new ArrayList<>();
		adapter = new SelectAddressAdapter(getContext(), poiItems);
		listView.setAdapter(adapter);
		listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
				int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
				if (adapter.getItemCount() > 0) {
					// Loads more when the last visible row is among the last four: with 20 items,
					// positions 16 to 19 trigger a load.
					if (!isLoading && lastVisibleItemPosition <= adapter.getItemCount() && lastVisibleItemPosition > adapter.getItemCount() - 5) {
						searchPoi(false);
					}
				}
			}
		});
		listView.setOnItemClickListener(new OnItemClickListenerRvStat(getContext(), null, null) {
			@Override
			public void onItemClicked(View v, RecyclerView.ViewHolder holder, int position) {
				if (resultCallback != null) {
					resultCallback.onReciveResult((PoiItem) adapter.getItem(position));
				}
				// hide clears centerPoint, so no further page is fetched until show is called
				// again.
				hide();
			}
		});
		listView.setOnTouchListener((v, event) -> {
			ToolsDevice.keyboardControl(false, getContext(), searchBar);
			// Returning false lets the list keep scrolling after the keyboard is hidden.
			return false;
		});
	}

	private void onKeywordChanged(String content) {
		keyword = content;
		// An empty keyword resets instead of searching. The searchBar.reset inside finds the field
		// already empty, so no further text callback leads back here.
		if (TextUtils.isEmpty(keyword)) {
			reset();
		} else {
			searchPoi(true);
			adapter.setSignText(keyword);
		}
	}

	public void show(LatLonPoint centerPoint) {
		this.centerPoint = centerPoint;
		setVisibility(VISIBLE);
		searchBar.requestFocusInner();
	}

	public void hide() {
		centerPoint = null;
		searchBar.clearFocusInner();
		setVisibility(GONE);
	}

	/**
	 * Every non-visible value, GONE or INVISIBLE, clears the keyword, the results and the bar
	 * text.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != VISIBLE) {
			reset();
		}
	}

	protected void searchPoi(boolean reset) {
		if (reset) {
			hasMore = true;
			pageNum = 0;
		}
		if (hasMore) {
			String searchValue = keyword;
			// A keyword that starts with 1111- and splits into exactly three parts on '-' sets
			// city to the middle part and searches only the last part. city keeps that value for
			// later searches. Any other part count searches the whole keyword.
			if (searchValue.startsWith("1111-")) {
				String[] searchArray = searchValue.split("-");
				if (searchArray.length == 3) {
					city = searchArray[1];
					searchValue = searchArray[2];
				}
			}
			// Spaces become | in the query text. setCityLimit(true) keeps results inside city,
			// which stays empty unless it was set above.
			query = new PoiSearch.Query(searchValue.replace(" ", "|"), city);
			query.setCityLimit(true);
			query.setPageSize(pageSize);
			// This is a post-increment: the query asks for the current page and pageNum moves one
			// ahead. After a reset, page 0 is sent and pageNum is left at 1.
			query.setPageNum(pageNum++);
			// Without a center point no request is sent, and isLoading keeps its previous value.
			if (centerPoint != null) {
				final PoiSearch.Query currentQuery = query;
				PoiSearch poiSearch = new PoiSearch(getContext(), query);
				poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
					@Override
					public void onPoiSearched(PoiResult result, int rCode) {
						// Only the reply to the newest query clears isLoading, so an older reply
						// cannot unblock paging while a newer request is pending.
						if (currentQuery == query) {
							isLoading = false;
						}
						List<PoiItem> poiItems = new ArrayList<>();
						// Other codes, and replies whose query is not the current one, fall
						// through with an empty list, so nothing is appended.
						if (rCode == 1000) {
							if (result != null && result.getQuery() != null
									&& result.getQuery().equals(query)) { // 是否是同一条
								poiItems = result.getPois(); // 取得当前页的poiitem数据，页数从数字0开始
								// A full page of 20 keeps hasMore true. A page of 13 items, for
								// example, stops further paging.
								hasMore = poiItems != null && poiItems.size() >= pageSize;
								if (poiItems == null || poiItems.size() <= 0) {
									Log.i("tzy", "doSearchQuery: 无搜索结果1111 ---" + pageNum);
								}
							} else {
								Log.i("tzy", "doSearchQuery: 无搜索结果2222 ---" + pageNum);
							}
						}
						showResults(poiItems);
					}

					@Override
					public void onPoiItemSearched(PoiItem poiItem, int i) {

					}
				});
				isLoading = true;
				poiSearch.searchPOIAsyn();
			}
		}
	}

	private void showResults(List<PoiItem> poiItems) {
		// pageNum is 1 only for the reply to the first page, which replaces the list; later pages
		// append to it.
		if (pageNum == 1) {
			this.poiItems.clear();
		}
		this.poiItems.addAll(poiItems);
		adapter.notifyDataSetChanged();
		listView.setVisibility(this.poiItems.isEmpty() ? GONE : VISIBLE);
		// The empty view shows whenever no results are held, including after a first page that
		// returned none.
		findViewById(R.id.empty_view).setVisibility(this.poiItems.isEmpty() ? VISIBLE : GONE);
	}

	/**
	 * The value is stored here and also passed on to the search bar.
	 */
	public void setLimitCity(String limitCity) {
		this.limitCity = limitCity;
		if (searchBar != null) {
			searchBar.setLimitCity(limitCity);
		}
	}

	/**
	 * Leaves pageNum and hasMore alone; the next keyword search resets them through
	 * searchPoi(true).
	 */
	private void reset() {
		keyword = "";
		poiItems.clear();
		adapter.notifyDataSetChanged();
		searchBar.reset();
	}

	public interface OnResultValueCallback {

		void onReciveResult(PoiItem poiItem);
	}

	public void setOnResultValueCallback(OnResultValueCallback resultCallback) {
		this.resultCallback = resultCallback;
	}
}
