/*
 * Pages address search results for a keyword and hands each page to the load callback, with a flag
 * that marks a first page. page counts the pages already requested. buildQueryParams bumps it
 * before each request, and a failed reply rolls it back. search restarts paging when the keyword
 * changes, while loadData alone fetches the next page.
 */
package amodule.address.manager;

import acore.override.interfaces.OnLoadDataCallback;
import acore.override.interfaces.OnLoadFailedCallback;
import acore.tools.StringManager;

import android.net.Uri;
import android.text.TextUtils;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAddressDataController {

	// 已请求的页数，0表示尚未请求
	private int page;
	private String keyword;
	private final OnLoadDataCallback<List<Map<String, String>>> loadDataCallback;
	private OnLoadFailedCallback loadFailedCallback;

	public SearchAddressDataController(OnLoadDataCallback<List<Map<String, String>>> loadDataCallback) {
		this.loadDataCallback = loadDataCallback;
	}

	// 判断是否刷新，是否需要重置page
	public void search(String keyword) {
		// Searching the same non-empty keyword again keeps page, so it fetches the next page
		// instead of refreshing. An empty old keyword always resets.
		if (isKeywordChanged(keyword)) {
			resetPage();
		}
		this.keyword = keyword;
		loadData();
	}

	private boolean isKeywordChanged(String newKeyword) {
		return TextUtils.isEmpty(this.keyword) || !TextUtils.equals(this.keyword, newKeyword);
	}

	private void resetPage() {
		page = 0;
	}

	// 请求数据
	public void loadData() {
		// This is read before buildQueryParams bumps page, so the first request after a reset
		// reports refresh as true.
		boolean refresh = isRefresh();

		if (TextUtils.isEmpty(keyword)) {
			// An empty keyword delivers an empty list without a request and leaves page unchanged.
			deliverData(refresh, new ArrayList<>());
		} else {
			final String url = StringManager.API_ADDRESS_SEARCH + buildQueryParams();
			ReqEncyptInternet.in().doGetEncypt(url, new InternetCallback() {
				@Override
				public void loaded(int i, String url, Object o) {
					boolean reqOk = i >= 50;
					if (reqOk) {
						Map<String, String> firstMap = StringManager.getFirstMap(o);
						String addressListJson = firstMap.get("list");
						ArrayList<Map<String, String>> addressList = StringManager.getListMapByJson(addressListJson);
						deliverData(refresh, addressList);
					} else {
						// page is rolled back here, so the next loadData asks for the
						// same page again.
						page--;
						notifyLoadFailed();
					}
				}
			});
		}
	}

	private String buildQueryParams() {
		// After a reset, page goes from 0 to 1 and the query ends with &page=1; the next call
		// sends page=2. Uri.encode escapes the keyword for the URL.
		page++;
		return "?" + "keyword" + "=" + Uri.encode(keyword) + "&" + "page" + "=" + page;
	}
	
	// 是否刷新
	public boolean isRefresh() {
		return page == 0;
	}

	// 数据回调
	private void deliverData(boolean isRefresh, List<Map<String, String>> data) {
		if (loadDataCallback != null) {
			loadDataCallback.onLoadData(isRefresh, data);
		}
	}

	private void notifyLoadFailed() {
		if (loadFailedCallback != null) {
			loadFailedCallback.onFaild();
		}
	}

	/**
	 * Unlike search, this sets the keyword without touching page and without loading.
	 */
	public void setSearchkeyWord(String keyword) {
		this.keyword = keyword;
	}
	
	public void setOnLoadFailedCallback(OnLoadFailedCallback loadFailedCallback) {
		this.loadFailedCallback = loadFailedCallback;
	}

	public int getPage() {
		return page;
	}
}
