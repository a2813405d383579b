/*
 * Pages a feed in two stages. An id request returns a batch of ids plus the first page of content,
 * and later calls post slices of those ids to the video details API to fetch more. idList gathers
 * ids across id requests, idIndex marks the newest id (sent as the lastCode cursor), and
 * contentIndex marks the next id whose details have not been requested. Subclasses supply the id
 * endpoint, its query and the content parameters, and each result goes to the callback, flagged
 * true only for the first page.
 */
package amodule.home.helper;

import acore.override.interfaces.OnLoadDataCallback;
import acore.tools.StringManager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DataManager {
    public final static int pageSize = 10;
    public final static String listKey = "list";
    public final static String firstPageKey = "firstPage";

    public final static String svCodeKey = "svCode";

    /**
     * Stays -1 until an id response adds at least one id; isFirstLoad tests for that -1, so after
     * an empty first response the next loadData asks for ids again.
     */
    private int idIndex = -1;
    /**
     * While -1, requestContent returns at once. It is set from the size of the first page once
     * that page has arrived.
     */
    private int contentIndex = -1;
    private List<String> idList = new ArrayList<>();
    /**
     * Keeps requestContent from starting a second id request while one is outstanding.
     */
    private boolean isLoadingIds = false;

    private final OnLoadDataCallback<List<Map<String, String>>> callback;

    public DataManager(@NonNull OnLoadDataCallback<List<Map<String, String>>> callback) {
        this.callback = callback;
    }

    public void refresh() {
        idIndex = -1;
        contentIndex = -1;
        idList.clear();
        loadData();
    }

    public void loadData() {
        if (isFirstLoad()) {
            requestIds();
        } else {
            requestContent();
        }
    }

    private void requestIds() {
        final boolean firstLoad = isFirstLoad();
        isLoadingIds = true;
        String params = getIdsAPIParams();
        if (!firstLoad) {
            // Joins lastCode onto any subclass query with '&'; with an empty subclass query the
            // query is lastCode and the newest id alone.
            if (!TextUtils.isEmpty(params)) params += "&";
            params += "lastCode=" + idList.get(idIndex);
        }
        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.apiUrl + getIdsAPIPath(), params, new InternetCallback() {
            @Override
            public void loaded(int i, String s, Object o) {
                isLoadingIds = false;
                if (i >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(o);
                    List<Map<String, String>> idListMap = StringManager.getListMapByJson(resultMap.get(DataManager.svCodeKey));
                    Stream.of(idListMap)
                            .filter(value -> !TextUtils.isEmpty(value.get("")))
                            .forEach(value -> idList.add(value.get("")));

                    // Points idIndex at the newest id so the next id request continues after it.
                    if (!idList.isEmpty()) idIndex = idList.size() - 1;

                    if (firstLoad) {
                        List<Map<String, String>> contentListMap = StringManager.getListMapByJson(resultMap.get(DataManager.firstPageKey));
                        notifyLoaded(true, contentListMap);
                        // Set only when the ids cover the first page. For example, 10 ids and a
                        // first page of 4 items give contentIndex 4, so the next content request
                        // starts at the fifth id.
                        if (!contentListMap.isEmpty() && idList.size() >= contentListMap.size()) {
                            contentIndex = contentListMap.size();
                        }
                    }
                }
            }
        });
    }

    private void requestContent() {
        if (contentIndex == -1)
            return;
        // The page size capped at the ids left: with 14 ids and contentIndex 10, count is 4.
        int count = DataManager.pageSize <= idList.size() - contentIndex ? DataManager.pageSize : idList.size() - contentIndex;

        // With less than a page of unrequested ids left, the next id batch is fetched while this
        // page is still sent.
        if (idList.size() - contentIndex < DataManager.pageSize && !isLoadingIds) requestIds();

        // Every id is followed by a comma, including the last one.
        StringBuffer idBuffer = new StringBuffer();
        for (int i = 0; i < count; i++) {
            idBuffer.append(idList.get(contentIndex + i)).append(",");
        }
        // Advanced before the response arrives, so the next call moves on to the following slice.
        contentIndex += count;

        LinkedHashMap<String, String> params = getContentAPIParams();
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put("svCode", idBuffer.toString());

        ReqEncyptInternet.in().doPostEncypt(StringManager.API_VIDEO_DETAILS, params, new InternetCallback() {
            @Override
            public void loaded(int i, String s, Object o) {
                if (i >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(o);
                    List<Map<String, String>> listMap = StringManager.getListMapByJson(resultMap.get(DataManager.listKey));
                    notifyLoaded(false, listMap);
                }
            }
        });
    }

    @NonNull
    public abstract LinkedHashMap<String, String> getContentAPIParams();

    public abstract String getIdsAPIParams();

    public abstract String getIdsAPIPath();

    private boolean isFirstLoad() {
        return idIndex == -1;
    }

    private void notifyLoaded(boolean refresh, List<Map<String, String>> list) {
        if (callback != null) callback.onLoadData(refresh, list);
    }
}
