/*
 * Fetches the home feed in two stages: a days request (`requestDays`) returns a first page of
 * detail items plus a list of id maps under "svCode", and detail requests (`loadNextDetail`) post
 * batches of those ids to get more items. The lists are shared by both stages: `svCodeList` holds
 * every id received, `shownList` grows as a prefix of it as ids are requested, and `detailList`
 * gathers every detail item reported to the callback. A refresh response with data clears all
 * three lists and both no-data flags. Viewed days and the day index are kept in shared preferences
 * between runs. `setCallBack` should be called before `loadForNet`, or responses update the lists
 * without reporting anything.
 */
package amodule.home.helper;

import acore.logic.SpecialCommandHelper;
import acore.override.QZApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import android.text.TextUtils;
import android.util.Log;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description :首页的列表控制器 包括获取数据
 */

public class HomeDataNewRequestController {

    /**
     * Listener for results; when null, responses still fill the lists but nothing is reported.
     */
    private HomeDataNewRequestContorlCallBack callBack;

    /**
     * Key under which dayIndex is stored in the "homeTimeRefresh" preferences: a fixed default
     * when the home API switch is on, so one index is kept, otherwise the current date, so each
     * day starts with its own stored index.
     */
    private String today = "";

    /**
     * Static, so every instance shares it; sent with refresh requests, replaced by setViewFlag and
     * persisted by saveDayIndex.
     */
    private static String dayIndex ="";//时间索引

    /**
     * Days already viewed, sent as "_"-joined viewDays on each days request and persisted
     * "#"-joined; addShowDay keeps it at 14 entries once it reaches that size.
     */
    private ArrayList<String> showDays = new ArrayList<>();//展示过的天数

    //查看过的详情的列表
    private ArrayList<Map<String, String>> detailList = new ArrayList<>();
    //ids的列表
    private ArrayList<Map<String, String>> svCodeList = new ArrayList<>();
    //展示过的ids列表
    private ArrayList<Map<String, String>> shownList = new ArrayList<>();

    /**
     * Once true, requestDays returns at once for history requests until a refresh response resets
     * it.
     */
    private boolean isIdsNoData = false;//控制id获取是否还有数据

    /**
     * Once true, every later loadNextDetail only reports handlerLoadNextState(false) until a
     * refresh response resets it.
     */
    private boolean isDetailNoData = false;//控制明细是否还有没展示的了


    /**
     * Largest number of ids put in one detail request.
     */
    private int pageSize = 10;//每次获取10条数据的缓存数据
    /**
     * When the count of ids not yet requested falls to this value or below, loadNextDetail also
     * starts a history days request to fetch more ids.
     */
    private int preloadThreshold = 10;//预加载的阈值,低于10条数据就开始重新获取
    /**
     * Set true as a request is sent and false when a response arrives, whichever request that is;
     * read through isLoadIng.
     */
    private boolean loading = false; //是否正在加载数据

    /**
     * Taken from the most recent days response that carried a non-empty lastDayIndex, and sent
     * with history (non-refresh) days requests.
     */
    private String lastDayIndex ="";//历史时间索引

    private final String requestUrl;//请求地址

    /**
     * Picks the date key and endpoint from the home API switch, restores the stored dayIndex for
     * that key, then restores the viewed days. Off the switch, today is the current date formatted
     * "yyyy-MM-dd".
     */
    public HomeDataNewRequestController() {
        //开总开关时走新的接口 否则走老的接口
        boolean isV2 = SpecialCommandHelper.isOpenSwitchHomeApi(QZApplication.in());
        //开接口时传默认日期，否则传当天日期
        today = isV2 ? "1900-01-01" : Tools.getAssignTime("yyyy-MM-dd", 0L);
        Log.i("tzy", "格式化后的日期：" + today);
        requestUrl = isV2 ? StringManager.API_HOME_IDS_V2 : StringManager.API_HOME_IDS;
        // When the date could not be formatted, dayIndex keeps its previous static value.
        if (!TextUtils.isEmpty(today)) {
            //获取当前要查看的历史信息请求的时间索引
            dayIndex = (String) FileManager.loadShared(QZApplication.in(), "homeTimeRefresh", today);
        }
        //初始化已查看的天数
        loadShowDays();
    }


    /**
     * 从网络获取数据
     *
     * @param refresh 刷新
     */
    public void loadForNet(Boolean refresh) {
        // Cleared before dispatch; each branch sets it again only when it actually sends a
        // request.
        loading = false;
        // A refresh asks the server for the latest days; otherwise the next batch of details is
        // built from the ids already cached.
        if (refresh) {//刷新执行，获取最新数据
            requestDays(refresh);
        } else {//不是下拉刷新，获取历史详情
            loadNextDetail();
        }
    }




    /**
     * 获取历史类型ids
     *
     * @param refresh 刷新
     */
    private void requestDays(Boolean refresh) {
        Log.i("garretixTag", "isIdsNoData::;" + isIdsNoData);
        // History requests stop once the server has returned no ids; a refresh always goes through
        // and its response clears the flag.
        if (isIdsNoData && !refresh) {//id无数据，不再请求
            return;
        }

        //拼接展示过多少天的id
		loading = true;
		String params = "";
		String days = "";

        //拼接已查看过天数的参数
		if(showDays.size() > 0) {
            int size = showDays.size();
            // Joins the viewed days with "_"; for ["d1","d2","d3"] days becomes "d1_d2_d3".
            for (int i = 0; i < size; i++) {
                if (TextUtils.isEmpty(days)) {
                    days = showDays.get(i);
                } else {
                    days += ("_" + showDays.get(i));
                }
            }
        }
        // viewDays is always sent, empty when no day has been viewed.
        params = "viewDays=" + days;
		// Refresh sends the stored dayIndex with isFresh=2; history sends the index the server
		// returned last time with isFresh=1.
		if ( refresh) {
		    //刷新参数需要加当前日期索引和 刷新拼接
            params += "&dayIndex=" + dayIndex+"&isFresh=2";
        } else {
            params += "&dayIndex=" + lastDayIndex+"&isFresh=1";//历史数据需要加的时间索引参数是上一次请求的索引
        }

        Log.i("tzy", "url::_________________;" + requestUrl);
        Log.i("tzy", "param::_________________;" + params);

		ReqEncyptInternet.in().doGetEncyptAEC( requestUrl, (params), new InternetCallback() {
			@Override
			public void loaded(int flag, String url, Object returnObj) {
				loading = false;
				// Flags of 50 or more count as success; any other flag only clears loading and
				// leaves the lists untouched.
				if ( flag >= 50 ){
					Map<String, String> maps = StringManager.getFirstMap( returnObj );

					if ( maps != null && maps.size() > 0 ) {
						//刷新的集合处理
						if(refresh) {
							isIdsNoData = false;
							isDetailNoData = false;
							detailList.clear();
							svCodeList.clear();
							shownList.clear();
						}

						//处理数据
						if(maps.containsKey("firstPage") && !"[]".equals(maps.get("firstPage"))) {
							ArrayList<Map<String, String>> detailJSonList = StringManager.getListMapByJson(maps.get("firstPage"));
							if (detailJSonList != null && detailJSonList.size() > 0) {
								int size = detailJSonList.size();
								for (int i = 0; i < size; i++) {
									detailList.add(detailJSonList.get(i));
								}
								//处理当前的一页数据
								if (callBack != null)
									callBack.handlerArrayNewDetailList(detailJSonList, refresh);

								//处理刷新缓存的数据
								if (callBack != null) {
									//处理所有数据
									callBack.handlerArrayAllDetailList(detailList, refresh);
								}
							}
						}

                        //列表id的处理
                        if(maps.containsKey("svCode") && !"[]".equals(maps.get("svCode"))) {
                            ArrayList<Map<String, String>> idJSonList = StringManager.getListMapByJson(maps.get("svCode"));
                            if (idJSonList != null && idJSonList.size() > 0) {
                                svCodeList.addAll(idJSonList);
                            }
                        }else {//无数据标识
                            isIdsNoData = true;
                        }

                        //处理历史索引值
                        if(maps.containsKey("lastDayIndex") && !TextUtils.isEmpty(maps.get("lastDayIndex"))) {
                            lastDayIndex = maps.get("lastDayIndex");
                        }

						//需要捋平的时候，将查看过明细的ID也捋了
						if ( refresh&& detailList.size()>0&& svCodeList.size()>0
                                && detailList.size() <= svCodeList.size()) {
							int size = detailList.size();
							for (int i = 0; i < size; i++) {
								shownList.add(svCodeList.get(i));
							}
						}
					}
				}
			}
		});
    }



    /**
     * 获取历史数据
     */
    private void loadNextDetail() {
        Log.i("garretixTag", "isDetailNoData::;" + isDetailNoData);
        // Once details are exhausted, each call just reports false without touching the network.
        if (isDetailNoData) {//明细无数据
            if (callBack != null)
                callBack.handlerLoadNextState(false);
            return;
        }

        //拼接展示过多少个详情
        String ids = "";
        // Every cached id has been requested: reports an empty new page and sends nothing, without
        // checking whether the server could still return more ids.
        if (svCodeList.size() > 0 && shownList.size() > 0
                && svCodeList.size() <= shownList.size()) {//当ID都已经看过，并且数据源用完了，那就不再请求第二页的数据
            if (callBack != null)
                callBack.handlerArrayNewDetailList(new ArrayList<>(), false);
            return;
        }
        Log.i("garretixTag", "arrayIdAlllist::;" + svCodeList.size() + ":::arrayIdlist:::" + shownList.size());
        if (svCodeList.size() > 0) {
            //预加载数据
            if (svCodeList.size() - shownList.size() <= preloadThreshold) {
                requestDays(false);
            }
            int requestCount = 0;//请求详情的条数
            int startIndex = 0;//当前数据开始标记
            // Batch size is the smaller of pageSize and the ids remaining; 25 ids with 18 shown
            // gives 7. A short batch after the server ran out of ids marks details exhausted for
            // the next call.
            if (svCodeList.size() - shownList.size() >= pageSize) {//剩余未读的大于pagesize
                requestCount = pageSize;
            } else {
                requestCount = (svCodeList.size() - shownList.size());//剩余未读的小于pagesize
                //如果此刻正好没有ids返回，则下次不请求ids，根据此处标识isDetailNoData来判断下次是否再次请求ids
                if (isIdsNoData)
                    isDetailNoData = true;
            }
            startIndex = shownList.size();//当前开始索引为之前缓存的id数据的size
            // Requests ids from index shownList.size() onward and adds each to shownList in the
            // same pass, so shownList stays a prefix of svCodeList; ids are joined with ",".
            for (int i = 0; i < requestCount; i++) {
                Map<String, String> idMap = svCodeList.get(i + startIndex);
                shownList.add(idMap);
                ids = i == 0 ? (ids + idMap.get("")) : (ids + "," + idMap.get(""));//拼接查看过的ID
            }
        }

        //获取明细布局
        //没有可请求的id且id已无数据时，不再请求明细
        if (TextUtils.isEmpty(ids) && isIdsNoData) {
            isDetailNoData = true;
            if (callBack != null)
                callBack.handlerLoadNextState(false);
            return;
        }
        loading = true;
        String params = "style=1&svCode=" + ids;
        Log.i("garretixTag", "getData:::params::________________::" + params);
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_HOME_DETAILS, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                loading = false;
                // Successful responses append their "list" items to detailList and report the new
                // page and the full list, both with refresh false.
                if (flag >= 50) {
                    Map<String, String> maps = StringManager.getFirstMap(returnObj);
                    if (maps != null && maps.size() > 0) {
                        ArrayList<Map<String, String>> detailJSonList = StringManager.getListMapByJson(maps.get("list"));
                        int size = detailJSonList.size();
                        for (int i = 0; i < size; i++) {
                            detailList.add(detailJSonList.get(i));
                        }
                        //回调数据
                        if (callBack != null)
                            callBack.handlerArrayNewDetailList(detailJSonList, false);

                        //处理刷新缓存的数据
                        if (callBack != null) {
                            //处理所有数据
                            callBack.handlerArrayAllDetailList(detailList, false);
                        }
                    }
                }
            }
        });

    }




    /*----------------------------------------------------------------------------下面是首页数据处理对外接口，上层主要是通过接口进行获取和回调处理--------------------------------------------------------------------------*/

    /**
     * 首页数据处理接口
     */
    public interface HomeDataNewRequestContorlCallBack {

        void handlerArrayNewDetailList(ArrayList<Map<String, String>> newlist, Boolean refresh);

        void handlerLoadNextState(Boolean loadState);

        void handlerArrayAllDetailList(ArrayList<Map<String, String>> allList, Boolean refresh);
    }

    /**
     * 设置控制器回调
     *
     * @param callBack
     */
    public void setCallBack(HomeDataNewRequestContorlCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 是否正在获取数据中
     *
     * @return
     */
    public boolean isLoadIng() {
        // Reflects only the most recent send or response, so while a preload and a detail request
        // overlap, the first response to arrive makes this false.
        return loading;
    }

    //记录查看过的时间索引和天数

    public void setViewFlag(String arrayString) {
        if (!TextUtils.isEmpty(arrayString)) {
            //说明已经查看过详情，需要记录，以便以后刷新时为过滤条件
            Map<String, String> detailMap = StringManager.getFirstMap(arrayString);
            //记录时间索引
            dayIndex = detailMap.get("dayIndex");
            //已经查看完的天数
            addShowDay(detailMap.get("viewDay"));
            //保存时间索引
            saveDayIndex();
        }
    }

    /**
     * 初始化展示过的天数
     */
    private void loadShowDays() {
        // Splits the stored "#"-joined string and appends to showDays: "d1#d2" adds d1 and d2. A
        // missing or empty value leaves the list as it is.
        String tempDaysIndex = (String) FileManager.loadShared(QZApplication.in(), "homeShowDays", "homeShowDays");
        if (!TextUtils.isEmpty(tempDaysIndex)) {
            String[] tempDays = tempDaysIndex.split("#");
            for (String day : tempDays) {
                showDays.add(day);
            }
            Log.i("garretixTag", "当前已经展示的天数:::::" + showDays.toString());
        }else {
            Log.i("garretixTag", "当前已经展示的天数::为null:::" + showDays.toString());
        }
    }

    /**
     * 添加看完的天数
     */
    private void addShowDay(String day) {
        // Ignores empty and already-listed days. At 14 entries the oldest is dropped before
        // adding, so the size stays 14. A list restored with more than 14 entries takes no new
        // days.
        if(!TextUtils.isEmpty(day) && (showDays.size()<= 0 || !showDays.contains(day))){
            if(showDays.size() <= 0){
                showDays.add(day);
            }else if(showDays.size() <=14){
                if(showDays.size() >= 14){
                    showDays.remove(0);//移除第一个元素
                }
                showDays.add(day);
            }
            Log.i("garretixTag", "daysIndexs___________________-" + showDays.toString());
        }
    }


    /**
     * 保存已观看天数（用于刷新时，告诉服务器哪些已经看过不再请求）
     */
    public synchronized void saveDaysIndex() {
        // Writes the days joined with "#", for example "d1#d2". An empty list writes nothing, so
        // the previously stored value stays.
        if (showDays.size() > 0) {
            String tempDays = "";
            int size = showDays.size();
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    tempDays = showDays.get(i);
                } else {
                    tempDays += ("#" + showDays.get(i));
                }
            }
            Log.i("garretixTag", "tempDays___________________-" + tempDays);
            FileManager.saveShared(QZApplication.in(),"homeShowDays", "homeShowDays", tempDays);
        }
    }


    /**
     * 保存当前刷新的时间
     */
    private void saveDayIndex() {
        // Stored under the today key, which is where the constructor reads it back.
        FileManager.saveSharedNewData(QZApplication.in(), "homeTimeRefresh", today, dayIndex);
    }





}
