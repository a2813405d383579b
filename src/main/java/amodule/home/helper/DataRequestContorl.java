/*
 * Pages a feed for one tab in two stages. An id request (a GET on the tab URI with a lastCode
 * cursor and an optional userCode) returns the first page of details plus a list of svCode
 * entries, and later calls POST up to pageSize of those codes to the video details API. svCodes
 * holds every code received, loadedList the codes counted as already requested, and allDetails
 * every detail item delivered. Results reach the registered callback twice: as the newly arrived
 * list and as the full accumulated list. idsNoData and detailNoData record when each stage is used
 * up.
 */
package amodule.home.helper;

import acore.tools.StringManager;

import android.text.TextUtils;
import android.util.Log;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataRequestContorl {
    private ArrayList<Map<String, String>> allDetails = new ArrayList<>();//用于服务器请求的第一页和下载数据的列表
    private ArrayList<Map<String, String>> svCodes = new ArrayList<>();//第一页的svCode数据列表
    private ArrayList<Map<String, String>> loadedList = new ArrayList<>();//已请求详情的svCode列表

    private boolean idsNoData = false;//Id接口状态
    private boolean detailNoData = false;//List接口状态
    private NnvTitleBean titleBean;
    /**
     * Largest number of codes sent in one details request.
     */
    private int pageSize = 10;
    /**
     * When no more than this many codes remain unrequested, requestNextDetails also asks for the
     * next id batch.
     */
    private int prefetchThreshold = 10;
    /**
     * True while a request started here is in flight; isLoadIng exposes it, and loadForNet clears
     * it before each call.
     */
    private boolean loading = false;

    /**
     * Only its userCode entry is read; a null or empty map leaves userCode out of the id query and
     * empty in the details body.
     */
    private Map<String, String> userMap = new HashMap<>();


    /**
     * False until the first loadForNet, so the first call requests ids even without a refresh.
     */
    private boolean hasLoaded = false;

    public DataRequestContorl(NnvTitleBean titleBean) {
        this.titleBean = titleBean;
    }

    public void setUserMap(Map<String, String> userMap) {
        this.userMap = userMap;

    }

    /**
     * A refresh or the first call requests ids, which also returns the first page; any later call
     * asks for the next page of details.
     */
    public void loadForNet(Boolean isRefresh) {
        loading = false;
        if (isRefresh || !hasLoaded) {
            requestIds(isRefresh);
        } else {
            requestNextDetails();
        }
        hasLoaded = true;
    }

    /**
     * Forces a refresh, so the old lists are cleared once the new tab's id response arrives.
     */
    public void setNewBean(NnvTitleBean titleBean, Map<String, String> map) {
        hasLoaded = false;
        this.titleBean = titleBean;
        this.userMap = map;
        loadForNet(true);
    }

    private void requestIds(final boolean isRefresh) {
        Log.i("garretixTag", "isIdsNoData::;" + idsNoData);
        // Once ids are used up, only a refresh can request them again.
        if (idsNoData && !isRefresh) return;
        loading = true;
        String param = "lastCode=";
        // A refresh sends an empty cursor; otherwise the value of the last stored code continues
        // the list.
        if (!svCodes.isEmpty() && !isRefresh) {
            param += svCodes.get(svCodes.size() - 1).get("");
        }
        //userCode
        if (userMap != null && userMap.size() > 0) {
            param += "&userCode=" + userMap.get("userCode");
        }
        Log.i("garretixTag", "param::;" + param);
        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.apiUrl + titleBean.getUri(), param, new InternetCallback() {
            @Override
            public void loaded(int i, String s, Object o) {
                loading = false;
                String fristPageKey = "firstPage";
                String svCodeKey = "svCode";
                if (i >= 50) {
                    Map<String, String> resultMap = StringManager.getFirstMap(o);
                    // An empty or missing result leaves every field as it was, including the lists
                    // a refresh would clear.
                    if (resultMap == null || resultMap.size() <= 0) {
                        return;
                    }

                    // Clearing happens only after a usable response, so a failed refresh keeps the
                    // data already shown.
                    if (isRefresh) {
                        idsNoData = false;
                        detailNoData = false;
                        allDetails.clear();
                        svCodes.clear();
                        loadedList.clear();
                    }

                    ArrayList<Map<String, String>> codeList = new ArrayList<>();
                    ArrayList<Map<String, String>> firstPageList = StringManager.getListMapByJson(resultMap.get(fristPageKey));
                    // A firstPage of "[]" or a missing key delivers an empty new list; a non-empty
                    // list is appended to allDetails and delivered. Any other value that parses to
                    // nothing sends no callback.
                    if (resultMap.containsKey(fristPageKey)) {
                        if ("[]".equals(resultMap.get(fristPageKey))) {
                            if (callBack != null)
                                callBack.handlerArrayNewDetailList(new ArrayList<Map<String, String>>(), isRefresh);
                            if (callBack != null)
                                callBack.handlerArrayAllDetailList(allDetails, isRefresh);
                        } else if (firstPageList != null && firstPageList.size() > 0) {
                            int length = firstPageList.size();
                            for (int k = 0; k < length; k++) {
                                allDetails.add(firstPageList.get(k));
                            }
                            if (callBack != null)
                                callBack.handlerArrayNewDetailList(firstPageList, isRefresh);
                            if (callBack != null)
                                callBack.handlerArrayAllDetailList(allDetails, isRefresh);
                        }
                    } else {
                        if (callBack != null)
                            callBack.handlerArrayNewDetailList(new ArrayList<Map<String, String>>(), isRefresh);
                        if (callBack != null)
                            callBack.handlerArrayAllDetailList(allDetails, isRefresh);
                    }

                    //svCode
                    codeList = StringManager.getListMapByJson(resultMap.get(svCodeKey));
                    // A missing svCode key or "[]" marks ids as used up; a non-empty list is
                    // appended.
                    if (resultMap.containsKey(svCodeKey) && !"[]".equals(resultMap.get(svCodeKey))) {
                        if (codeList != null && codeList.size() > 0) {
                            svCodes.addAll(codeList);
                        }
                    } else {
                        idsNoData = true;
                    }
                    // When the code batch is exactly as long as the first page (say 6 codes and 6
                    // items), every code already has its details, so all are marked loaded and ids
                    // are treated as used up.
                    if (codeList.size() == firstPageList.size()) {
                        loadedList.addAll(codeList);
                        idsNoData = true;
                    }

                    //刷新或首次加载时把第一页已返回详情对应的id标记为已加载
                    if ((isRefresh || loadedList.isEmpty()) && allDetails.size() > 0 && svCodes.size() > 0 && allDetails.size() <= svCodes.size()) {
                        // Marks the first allDetails.size() codes as loaded; with 4 details and 10
                        // codes, codes 0 to 3 are marked.
                        for (int j = 0, len = allDetails.size(); j < len; j++) {
                            loadedList.add(svCodes.get(j));
                        }
                    }
                }
            }
        });
    }

    private void requestNextDetails() {
        Log.i("garretixTag", "isDetailNoData::;" + detailNoData);
        // Once details are used up, the callback is told there is no next page and no request is
        // made.
        if (detailNoData) {
            {
                if (callBack != null) callBack.handlerLoadNextState(false);
                return;
            }
        }

        if (svCodes.size() > 0 && loadedList.size() > 0 && svCodes.size() <= loadedList.size()) {//详情已加载组数达到codes的组数之后呢，判断为加载完成
            // An empty new list is the end signal here, sent instead of a request.
            if (callBack != null)
                callBack.handlerArrayNewDetailList(new ArrayList<Map<String, String>>(), false);
        } else {
            String ids = "";
            Log.i("garretixTag", "arrayIdAlllist::;" + svCodes.size() + ":::arrayIdlist:::" + loadedList.size());
            if (svCodes.size() > 0) {

                // With 30 codes and 22 loaded, 8 remain, so the next id batch is requested
                // alongside this page.
                if (svCodes.size() - loadedList.size() <= prefetchThreshold) {
                    requestIds(false);
                }

                int sectionSize = 0;//循环遍历的次数
                // Takes a full page when one is available, otherwise the remainder. If ids are
                // already used up, that remainder is the last page, so detailNoData is set.
                if (svCodes.size() - loadedList.size() >= pageSize) {
                    sectionSize = pageSize;
                } else {
                    sectionSize = svCodes.size() - loadedList.size();
                    if (idsNoData) {
                        detailNoData = true;
                    }
                }
                // The next slice starts at loadedList.size(), which treats loadedList as counting
                // codes from the front of svCodes; the codes are joined with commas and no
                // trailing comma.
                int start = loadedList.size();
                for (int k = 0; k < sectionSize; k++) {
                    Map<String, String> tmp = svCodes.get(start + k);
                    loadedList.add(tmp);
                    if (k == 0) {
                        ids += tmp.get("");
                    } else {
                        ids += "," + tmp.get("");
                    }
                }
            }

            loading = true;
            // Posts when there are ids, or when more ids may still come (then with an empty
            // svCode). With no ids and ids used up, paging ends instead.
            if (!TextUtils.isEmpty(ids) || !idsNoData) {
                String url = StringManager.API_VIDEO_DETAILS;

                // The userCode key is always sent; its value stays empty without a user map.
                String param = "style=1&svCode=" + ids + "&id=" + titleBean.getId() + "&userCode=";
                if (userMap != null && userMap.size() > 0) {
                    param = param + userMap.get("userCode");
                }
                ReqEncyptInternet.in().doPostEncypt(url, param, new InternetCallback() {
                    @Override
                    public void loaded(int i, String s, Object o) {
                        loading = false;
                        if (i >= 50) {
                            Map<String, String> resultMap = StringManager.getFirstMap(o);
                            if (resultMap == null || resultMap.size() <= 0) {
                                return;
                            }
                            ArrayList<Map<String, String>> firstPageList = StringManager.getListMapByJson(resultMap.get("list"));
                            int length = firstPageList.size();
                            for (int k = 0; k < length; k++) {
                                allDetails.add(firstPageList.get(k));
                            }
                            if (callBack != null)
                                callBack.handlerArrayNewDetailList(firstPageList, false);
                            if (callBack != null)
                                callBack.handlerArrayAllDetailList(allDetails, false);
                        }
                    }
                });
            } else if (idsNoData && TextUtils.isEmpty(ids)) {
                detailNoData = true;
                if (callBack != null) callBack.handlerLoadNextState(false);
            }
        }
    }

    /**
     * Optional; every notification is skipped while it is null.
     */
    private DataRequestContorlCallBack callBack;

    public void setCallBack(DataRequestContorlCallBack callBack) {
        this.callBack = callBack;
    }


    public interface DataRequestContorlCallBack {
        public void handlerLoadNextState(Boolean hasNextData);

        public void handlerArrayNewDetailList(ArrayList<Map<String, String>> newAllDetails, Boolean isRefresh);

        public void handlerArrayAllDetailList(ArrayList<Map<String, String>> allDetails, Boolean isRefresh);
    }


    public boolean isLoadIng() {
        return loading;
    }

    private ArrayList<Map<String, String>> mergeIdList(ArrayList<Map<String, String>> newDetails, boolean isRefresh) {
        ArrayList<Map<String, String>> newIdList = new ArrayList<>();
        if (newDetails != null && newDetails.size() > 0) {
            if (isRefresh && svCodes.size() > 0) {
                ArrayList<Map<String, String>> arrayTemp = new ArrayList<>();
                arrayTemp.addAll(svCodes);//先保存一份现有id的列表用于把重复的id去除掉，防止新推荐的内容出现重复
                svCodes.clear();
                svCodes.addAll(newDetails);//把刷新的id直接加到重复之前面
                arrayTemp.removeAll(svCodes);
                svCodes.addAll(arrayTemp);
            } else {
                if (svCodes.size() <= 2000) {//如果现在有的id个数大于了2000的话，不再进行数组重复清除
                    newDetails.removeAll(svCodes);//遍历剔除相同的索引
                }
                svCodes.addAll(newDetails);
                newIdList = newDetails;
            }
            return newIdList;
        } else {
            return newIdList;
        }
    }
}
