/*
 * Part of the stand-in for the AMap search service, written for this project: searches the place
 * table (Places) by keywords ("|" between them) in a name or address, within the query's city when
 * it is limited to it, or around the bound's centre within its radius, nearest first; answers a page
 * at a time (pages count from 0) on the main thread. No match is an empty page.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, city;
        private int pageSize = 20, pageNum;
        private boolean cityLimit;

        /**
         * The type argument is dropped, so results are not narrowed by category as AMap's service
         * narrows them.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword == null ? "" : keyword;
            this.city = city == null ? "" : city;
        }

        public Query(String keyword, String city) {
            this(keyword, "", city);
        }

        public void setPageSize(int pageSize) { this.pageSize = pageSize; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public void setCityLimit(boolean cityLimit) { this.cityLimit = cityLimit; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        /**
         * isDistanceSort is ignored. With a bound set, this stub always sorts nearest first,
         * whatever the flag says.
         */
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /**
     * The table is filtered on the calling thread and only the answer is posted. AMap runs the
     * whole search in the background.
     */
    public void searchPOIAsyn() {
        ArrayList<PoiItem> page = search();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(new PoiResult(query, page), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    private ArrayList<PoiItem> search() {
        List<PoiItem> found = new ArrayList<>();
        for (String[] row : Places.rows()) {
            PoiItem item = Places.poi(row);
            if (!TextUtils.isEmpty(query.keyword) && !matches(row, query.keyword)) continue;
            if (query.cityLimit && !TextUtils.isEmpty(query.city) && !row[5].startsWith(query.city) && !query.city.startsWith(row[5])) continue;
            if (bound != null && Places.distance(bound.center, item.getLatLonPoint()) > bound.radius) continue;
            found.add(item);
        }
        if (bound != null)
            found.sort((a, b) -> Double.compare(Places.distance(bound.center, a.getLatLonPoint()), Places.distance(bound.center, b.getLatLonPoint())));
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++)
            page.add(found.get(i));
        return page;
    }

    /**
     * A word matches only as a plain substring of the row's name or address. AMap matches keywords
     * on its own server.
     */
    private static boolean matches(String[] row, String keywords) {
        for (String word : keywords.split("\\|"))
            if (!word.isEmpty() && (row[0].contains(word) || row[1].contains(word))) return true;
        return false;
    }
}
