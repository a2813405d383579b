/*
 * Pages a feed chosen by a `NnvTitleBean` in two stages: id requests to the bean's uri, paged by
 * the last id received, and detail requests that post batches of up to `pageSize` of those ids.
 * `mergeList` keeps `allList` free of repeated ids and feeds `idList`. The size of `shownIdList`
 * marks where the next batch starts, and `loadedList` gathers the detail items passed to the
 * callback. A refresh makes no request: it drops every entry up to `showPosition` from the lists
 * and tells the callback. Before any id is known, a detail request goes out without ids and the
 * server's own svCode list becomes the first ids.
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

/**
 * Description :首页的列表控制器 包括获取数据
 */

public class HomeDataRequestContorl {

    /**
     * Supplies the id sent with both requests and the uri of the id request; replaced by
     * setNewBean.
     */
    private NnvTitleBean titleBean;

    private HomeDataRequestContorlCallBack callBack;

    /**
     * Its "userCode" is appended to both requests when the map is non-empty; otherwise userCode is
     * sent empty.
     */
    private Map<String, String> userMap = new HashMap<>();

    /**
     * Every id merged so far, used by mergeList to drop ids already seen.
     */
    private ArrayList<Map<String, String>> allList = new ArrayList<>();
    /**
     * Detail items received, passed whole to handlerArrayAllDetailList.
     */
    private ArrayList<Map<String, String>> loadedList = new ArrayList<>();


    /**
     * Ids to page through; its last entry supplies the page cursor of the next id request.
     */
    private ArrayList<Map<String, String>> idList = new ArrayList<>();
    /**
     * Ids already put into detail requests; its size is the index in idList where the next batch
     * starts.
     */
    private ArrayList<Map<String, String>> shownIdList = new ArrayList<>();

    private boolean isIdsNoData = false;
    private boolean isDetailNoData = false;


    private int pageSize = 10;//每次获取10条数据的缓存数据
    private int preloadThreshold = 10;//预加载的阈值
    /**
     * Stays true while either request is pending: the id response sets it from detailLoading, so
     * an unfinished detail request keeps it true.
     */
    private boolean loading = false;
    private boolean detailLoading = false;

    /**
     * Index of the first item shown at refresh time; -1 means a refresh trims nothing.
     */
    private int showPosition = -1;//当前刷新列表展示的第一个位置position

    public HomeDataRequestContorl(NnvTitleBean titleBean) {
        this.titleBean = titleBean;
    }

    public void setUserMap(Map<String, String> map) {
        this.userMap = map;
    }


    /**
     * 从网络获取数据
     *
     * @param refresh 刷新
     */
    public void loadForNet(Boolean refresh) {
        // Refresh only trims and notifies. Otherwise ids are requested when none are cached, and
        // the detail request goes out at once without waiting for them.
        loading = false;
        if (refresh) {//如果下拉刷新则删除插入数据和需要删除的数据 并既将页面回调回去清除adapter的数据
            // With showPosition 3 and 10 entries, each list keeps entries 4 to 9 and the callback
            // gets 3.
            if (showPosition >= 0) {
                trimBeforePosition(loadedList, showPosition);
                trimBeforePosition(idList, showPosition);
                trimBeforePosition(shownIdList, showPosition);

                if (callBack != null)
                    callBack.handleLoadRefresh(showPosition);
            }
        } else {
            if(idList.size() <= 0){
                //请求新的Id
                loadIdData();
            }
            //获取详情
            loadDetailData(refresh);
        }
    }

    //将当前刷新的位置以及以前的数据重新捋到新的集合
    private void trimBeforePosition(ArrayList<Map<String, String>> arrayList, int position) {
        // Uses the field showPosition: a list with at most showPosition entries is unchanged;
        // otherwise entries 0 to showPosition are dropped and the rest keep their order.
        if (arrayList.size() > showPosition) {
            ArrayList<Map<String, String>> tempList = new ArrayList<>();
            int size = arrayList.size();
            for (int i = showPosition + 1; i < size; i++) {
                tempList.add(arrayList.get(i));
            }
            arrayList.clear();
            arrayList.addAll(tempList);
        }
    }


    /**
     * 重新设置新的Bean
     *
     * @param newBean 新的bean数据
     */
    public void setNewBean(NnvTitleBean newBean, Map<String, String> newuserMap) {
        // Id lists and no-data flags belong to the previous type, so they are reset here.
        this.titleBean = newBean;
        this.userMap = newuserMap;
        isIdsNoData = false;
        isDetailNoData = false;
        allList.clear();
        idList.clear();
        shownIdList.clear();
        // loadedList is not cleared here; loadForNet(true) trims it by the current showPosition,
        // notifies the callback and makes no request.
        loadForNet(true);
    }


    /**
     * 获取id列表
     */
    private void loadIdData() {
        Log.i("garretixTag", "isIdsNoData::;" + isIdsNoData);
        // Once an id request has come back empty for this bean, no further id requests are sent
        // until setNewBean resets the flag.
        if (isIdsNoData) {//同一个type下，第一次获取并没有有效数据时，不再请求服务器
            return;
        }
        // The cursor is read from the last cached id map, so each request continues after the last
        // id received; it is empty on the first page.
        String pageid = "";//获取最后的一个ID向服务器请求下一页数据
        if (idList.size() > 0) {
            pageid = idList.get(idList.size() - 1).get("");
        }
        loading = true;
        String params = "id=" + titleBean.getId() + "&page=" + pageid + "&userCode=";
        if (userMap != null && userMap.size() > 0)
            params += userMap.get("userCode");
        Log.i("garretixTag", "param::;" + params);

        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.apiUrl + titleBean.getUri(), params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                // Taken from detailLoading so a pending detail request keeps loading true.
                loading = detailLoading;
                if (flag >= 50) {
                    Map<String, String> maps = StringManager.getFirstMap(returnObj);
                    if (maps != null && maps.size() > 0) {
                        ArrayList<Map<String, String>> idJSonList = StringManager.getListMapByJson(maps.get("list"));
                        if (idJSonList != null && idJSonList.size() > 0) {
                            // Appends only ids not yet seen, to both allList and idList.
                            mergeList(idJSonList, false);
                        } else {//无数据
                            // An empty list stops further id requests; a failed or empty response
                            // sets nothing.
                            isIdsNoData = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取下一页的数据
     */
    private void loadDetailData(Boolean refresh) {
        Log.i("garretixTag", "isDetailNoData::;" + isDetailNoData);
        // Once details are exhausted, each call just reports false and sends nothing.
        if (isDetailNoData) {//明细无数据
            if (callBack != null)
                callBack.handlerLoadNextState(false);
            return;
        }

        //拼接展示过多少个详情
        String ids = "";
        boolean isJumpAllIds = false;
        // Every cached id has been requested: reports an empty new page and sends nothing.
        if (idList.size() > 0 && shownIdList.size() > 0
                && idList.size() <= shownIdList.size()) {//当ID都已经看过，并且数据源用完了，那就不再请求第二页的数据
            if (callBack != null)
                callBack.handlerArrayNewDetailList(new ArrayList<>(), refresh);
            return;
        }
        Log.i("garretixTag", "arrayIdAlllist::;" + idList.size() + ":::arrayIdlist:::" + shownIdList.size());
        if (idList.size() > 0) {

            // With 15 ids and 8 shown, 7 remain, at most 10, so an id request runs alongside this
            // detail request.
            if(idList.size() - shownIdList.size() <= preloadThreshold){
                //预加载数据
                loadIdData();
            }

            int requestCount = 0;
            int startIndex = 0;
            // Batch is the smaller of pageSize and the ids remaining; a short batch after ids ran
            // out marks details exhausted for the next call.
            if (idList.size() - shownIdList.size() >= pageSize) {
                requestCount = pageSize;
            } else {
                requestCount = (idList.size() - shownIdList.size());
                if (isIdsNoData)
                    isDetailNoData = true;
            }
            startIndex = shownIdList.size();
            // Takes ids from index shownIdList.size() onward, records each as shown and joins them
            // with ",".
            for (int i = 0; i < requestCount; i++) {
                Map<String, String> idMap = idList.get(i + startIndex);
                shownIdList.add(idMap);
                ids = i == 0 ? (ids + idMap.get("")) : (ids + "," + idMap.get(""));
            }
        } else {
            // No ids yet: the request goes out with an empty svCode, and the response's svCode
            // list is taken as the ids.
            isJumpAllIds = true;
        }

        //获取明细布局
        loading = true;
        //没有可请求的id且id已无数据时，不再请求明细
        if (TextUtils.isEmpty(ids) && isIdsNoData) {
            isDetailNoData = true;
            if (callBack != null)
                callBack.handlerLoadNextState(false);
            return;
        }
        String params = "style=1&className=InfoComponents&funcName=getInfoData&svCode=" + ids + "&id=" + titleBean.getId() + "&userCode=";
        if (userMap != null && userMap.size() > 0)
            params += userMap.get("userCode");


        // Copied into an effectively final local so the callback can read it.
        boolean finalIsJumpAllIds = isJumpAllIds;
        detailLoading = true;
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_VIDEO_DETAILS, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                // Both flags clear before the flag check, so a failed response also ends the
                // loading state.
                detailLoading = false;
                loading = false;
                if (flag >= 50) {
                    if (refresh) {//刷新时需要清空list数据
                        loadedList.clear();
                    }
                    Map<String, String> maps = StringManager.getFirstMap(returnObj);
                    if (maps != null && maps.size() > 0) {
                        ArrayList<Map<String, String>> detailJSonList = StringManager.getListMapByJson(maps.get("list"));
                        int size = detailJSonList.size();
                        for (int i = 0; i < size; i++) {
                            loadedList.add(detailJSonList.get(i));//存详情页
                        }
                        // The server-chosen ids are marked shown, and mergeList(type true) puts
                        // them at the head of idList, so the next batch starts right after them.
                        if (finalIsJumpAllIds){
                            ArrayList<Map<String, String>> svcodes = StringManager.getListMapByJson(maps.get("svCode"));
                            shownIdList.addAll(svcodes);
                            mergeList(svcodes, true);//捋平
                        }
                        //回调数据
                        if (callBack != null)
                            callBack.handlerArrayNewDetailList(detailJSonList, refresh);

                        //处理所有数据
                        if (callBack != null)
                            callBack.handlerArrayAllDetailList(loadedList, refresh);
                    }
                }
            }
        });
    }


    /**
     * 首页数据处理接口
     */
    public interface HomeDataRequestContorlCallBack {

        void handlerArrayNewDetailList(ArrayList<Map<String, String>> newlist, Boolean refresh);

        void handlerLoadNextState(Boolean loadState);

        void handleLoadRefresh(int position);

        void handlerArrayAllDetailList(ArrayList<Map<String, String>> allList, Boolean refresh);
    }

    /**
     * 设置控制器回调
     *
     * @param callBack
     */
    public void setCallBack(HomeDataRequestContorlCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 是否正在获取数据中
     *
     * @return
     */
    public boolean isLoadIng() {
        return loading;
    }


    /**
     * 根据下拉刷新拿到的数据捋数据
     *
     * @param list 请求回来的数据
     * @param type 是否以返回的数据为准重新排列已有数据
     */
    private synchronized ArrayList<Map<String, String>> mergeList(ArrayList<Map<String, String>> list, boolean type) {
        // With type true and ids already known, the returned ids go first and earlier ids not
        // among them follow in order. allList [a,b,c] merged with [c,d] becomes [c,d,a,b]. idList
        // is replaced by that order and an empty list is returned. Otherwise, ids already in
        // allList are removed from the given list, but only while allList holds at most 2000
        // entries. The remainder is appended to allList and idList and returned, and the caller's
        // list is changed in place. allList [a,b] with [b,c] appends [c].
        list = list == null ? new ArrayList<>() : list;
        if (list.size() > 0) {
            if (type && allList.size() > 0) {
                ArrayList<Map<String, String>> tmp = new ArrayList<>();
                tmp.addAll(allList);
                allList.clear();
                allList.addAll(list);
                tmp.removeAll(allList);
                allList.addAll(tmp);
                idList.clear();
                idList.addAll(allList);
                list = new ArrayList<>();
            } else {
                if (allList.size() <= 2000) {
                    list.removeAll(allList);
                }
                allList.addAll(list);
                idList.addAll(list);
            }
        }
        return list;
    }


    /**
     * Read by the next refresh through loadForNet(true).
     */
    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }



}
