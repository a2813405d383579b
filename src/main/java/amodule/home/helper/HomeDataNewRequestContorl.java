package amodule.home.helper;

import acore.override.QZApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;

import android.text.TextUtils;
import android.util.Log;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Homepage data request control layer.
 */
public class HomeDataNewRequestContorl {
	private HomeDataNewRequestContorlCallBack callBack;
	//Detail data returned by requests
	private ArrayList<Map<String,String>> detailList = new ArrayList<>();
	//All ids received
	private ArrayList<Map<String,String>> idList = new ArrayList<>();
	//Have been displayed id array
	private ArrayList<Map<String,String>> shownIdList = new ArrayList<>();
	//Recent days need to send over the array
	public static ArrayList<String> showDays = new ArrayList<>();
	//Whether the ID data has been completely requested , Whether the data returned by the data interface has ended, and the user can no longer get the next page of data
	//Whether the detail data has been completely requested , Whether all data can be displayed , If not, only call to get more id , If so, the jump to the next topic
	private boolean noMoreIds = false,noMoreDetails = false;
	//Number of ids requested per page
	private int pageSize = 10;
	//Leave distance, Preload when less than this value
	private int preloadThreshold = 10;
	//Is it loading data
	private boolean loading = false;
	/**
	 * Static, so all instances share it. It is persisted under the key of the current date, so a
	 * new day starts from whatever is stored for that date.
	 */
	private static String dayIndex = "";
	private String lastDayIndex = "";
	public static String today = "";

	public HomeDataNewRequestContorl() {
		Date date = new Date();
		System.out.println(date);
		//Format the date
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// Formatted as yyyy-MM-dd and used as the storage key for dayIndex.
		today = sdf.format(date);
		if(!TextUtils.isEmpty(today)){
			dayIndex = (String)FileManager.loadShared(QZApplication.in(),"homeTimeRefresh",today);
		}
		Log.i("garretixTag","格式化后的日期："+today);
		loadSavedShowDays();
	}

	/**
	 * 
	 * Obtain new data
	 * true:reload data ;false:Get the next page of data
	 */
	public void loadForNet(Boolean isReload){
		// Cleared first so a previous unfinished request does not keep reporting as loading.
		loading = false;
		if (isReload){
			//Follow-on work, processing data requests
			requestIds(isReload);
		}else{
			requestDetails();
		}
	}
	
	/**
	 * Requests the id list, and the first page of details
	 * @param isReload Whether it refresh
	 */
	private void requestIds(final Boolean isReload){
		Log.i("garretixTag","isIdsNoData::;"+noMoreIds);
		if(isReload || !noMoreIds){
			loading = true;
			String stringids = "";
			// Joins the viewed days with "_", e.g. [a, b, c] gives viewDays=a_b_c; an empty list
			// sends viewDays= with nothing after it.
			if(showDays.size()>0){
				int length = showDays.size();
				for(int i=0;i<length;i++){
					if(TextUtils.isEmpty(stringids)){
						stringids = showDays.get(i);
					}else{
						stringids = stringids+"_"+showDays.get(i);
					}
				}
			}
			String param = "viewDays="+stringids;
			// A reload sends the stored dayIndex with isFresh=2; paging sends the lastDayIndex
			// from the previous response with isFresh=1.
			if(isReload){
				param += "&dayIndex="+dayIndex+"&isFresh=2";
			}else{
				param += "&dayIndex="+lastDayIndex+"&isFresh=1";
			}
			Log.i("garretixTag","param::_________________;"+param);
			ReqEncyptInternet.in().doGetEncyptAEC(StringManager.API_HOME_IDS, param,new InternetCallback() {
				@Override
				public void loaded(int flag, String url, Object returnObj) {
					loading = false;
					// Only flag values of 50 or more are treated as success; anything lower leaves
					// all lists untouched.
					if(flag>=50){

						Map<String, String> tMap = StringManager.getFirstMap(returnObj);
						if(tMap != null && tMap.size()>0){
							//Clear the cache when reloading the user data
							if(isReload){
								// Lists are cleared only after a successful non-empty reload
								// response, so a failed reload keeps the old data.
								detailList.clear();
								idList.clear();
								shownIdList.clear();
								noMoreIds = false;
								noMoreDetails = false;
							}

							//First page detail data
							if(tMap.containsKey("firstPage") && !"[]".equals(tMap.get("firstPage"))){
								ArrayList<Map<String, String>> arrayList = StringManager.getListMapByJson(tMap.get("firstPage"));

								if(arrayList!= null && arrayList.size()>0){
									int num = arrayList.size();
									for(int i=0;i<num;i++){
										detailList.add(arrayList.get(i));
									}

									//Call back the returned data
									if(callBack != null){
										callBack.handlerArrayNewDetailList(arrayList,isReload);
									}
									//Call back all detail data
									if(callBack != null){
										callBack.handlerArrayAllDetailList(detailList,isReload);
									}
								}
							}

							//Id data
							if(tMap.containsKey("svCode") && !"[]".equals(tMap.get("svCode"))){
								//Id number
								ArrayList<Map<String, String>> arrayIdList = StringManager.getListMapByJson(tMap.get("svCode"));

								// A missing or "[]" svCode sets noMoreIds, which stops all later
								// id requests.
								if(arrayIdList!=null && arrayIdList.size()>0){
									idList.addAll(arrayIdList);
								}
							}else{
								//No more ids
								noMoreIds = true;
							}
							// lastDayIndex changes only when the response carries a non-empty
							// value.
							if(tMap.containsKey("lastDayIndex") && !TextUtils.isEmpty(tMap.get("lastDayIndex"))){
								lastDayIndex = tMap.get("lastDayIndex");
							}
							//Is a reload ，The data in memory is not empty and consistent in size，Record history id
							if(isReload && detailList.size()>0 && idList.size()>0 && detailList.size()<=idList.size()){
								int sizedetail = detailList.size();
								for(int i=0;i<sizedetail;i++){
									shownIdList.add(idList.get(i));
								}
							}

						}
					}
				}
			});
		}

	}

	/**
	 * Requests detail data for the next page of ids
	 */
	private void requestDetails(){
		Log.i("garretixTag","isDetailNoData::;"+noMoreDetails);
		if(noMoreDetails){//All detail data has been requested
			if(callBack != null){
				callBack.handlerLoadNextState(false);
			}
		}else{
			String stringids = "";
			// When every id has been shown, an empty list is reported and no request is sent.
			if(idList.size() > 0 && shownIdList.size() > 0 && idList.size() <= shownIdList.size()){
				if(callBack != null){
					//Load next, return data is empty
					callBack.handlerArrayNewDetailList(new ArrayList<Map<String,String>>(), false);
				}
			}else{
				Log.i("garretixTag","arrayIdAlllist::;"+idList.size()+":::arrayIdlist:::"+shownIdList.size());
				if(idList.size() > 0){
					// Preloads ids when 10 or fewer remain. E.g. 25 ids with 18 shown leaves 7,
					// which triggers requestIds(false), and those 7 are still requested below.
					if(idList.size()-shownIdList.size()<=preloadThreshold){
						//Few ids left, preload the next page of ids
						requestIds(false);
					}

					//Number of ids to request this time
					int idsize = 0;
					// At most pageSize ids per request. E.g. 25 ids with 10 shown requests 10.
					if(idList.size()-shownIdList.size()>=pageSize){
						idsize = pageSize;
					}else{
						idsize = idList.size()-shownIdList.size();
						// A short last page with no more ids on the server ends detail loading.
						if(noMoreIds){
							//No more ids on the server, so this is the last page of details
							noMoreDetails = true;
						}
					}

					int idlistSize = shownIdList.size();
					for(int i=0;i<idsize;i++){
						// Ids are taken in order from position shownIdList.size(), so shownIdList
						// must stay a prefix of idList.
						Map<String,String> tempMap = idList.get(idlistSize+i);
						// Ids are marked shown before the request returns; a failed request does
						// not unmark them.
						shownIdList.add(tempMap);
						if(i==0){
							// Joins the values under the empty key with commas, e.g. a,b,c.
							stringids = stringids+tempMap.get("");
						}else{
							stringids = stringids+","+tempMap.get("");
						}

					}
				}
				loading = true;

				//No ids to request and no more ids on the server, jump to the next item
				if(TextUtils.isEmpty(stringids)  && noMoreIds){
					noMoreDetails = true;
					if(callBack != null){
						callBack.handlerLoadNextState(false);
					}
				}else{
					String param = "style=1&svCode="+stringids;
					Log.i("garretixTag", "getData:::params::________________::"+param);
					ReqEncyptInternet.in().doPostEncypt(StringManager.API_HOME_IDS, param,new InternetCallback() {
						@Override
						public void loaded(int flag, String url, Object returnObj) {
							loading = false;
							if(flag>=50){
								Map<String, String> map = StringManager.getFirstMap(returnObj);
								if(map!= null && map.size()>0){
									ArrayList<Map<String, String>> listMap = StringManager.getListMapByJson(map.get("list"));

									int size = listMap.size();
									for(int i=0; i<size; i++){
										detailList.add(listMap.get(i));
									}

									//Call back the returned data
									if(callBack != null){
										callBack.handlerArrayNewDetailList(listMap,false);
									}
									//Call back all detail data
									if(callBack != null){
										callBack.handlerArrayAllDetailList(detailList,false);
									}
								}
							}
						}
					});
				}
			}


		}
	}

	public void setCallBack(HomeDataNewRequestContorlCallBack callBack) {
		this.callBack = callBack;
	}

	//The callback
	public interface HomeDataNewRequestContorlCallBack {
		//Call back new detail data
		void handlerArrayNewDetailList(ArrayList<Map<String,String>> list,Boolean isReload);
		//Call back full detail data
		void handlerArrayAllDetailList(ArrayList<Map<String,String>> list,Boolean isReload);
		//Next state
		void handlerLoadNextState(Boolean state);
	}

	public boolean isLoadIng() {
		return loading;
	}


	public void setViewFlag(String saveData){
		if(!TextUtils.isEmpty(saveData)){
			Map<String, String> dataMap = StringManager.getFirstMap(saveData);
			// Replaces the shared dayIndex and stores it right away under today's key.
			dayIndex = dataMap.get("dayIndex");
			addShowDay(dataMap.get("viewDay"));
			saveDayIndexPosition();
		}
	}

	private void loadSavedShowDays(){
		String tempDays = (String)FileManager.loadShared(QZApplication.in(),"homeShowDays","homeShowDays");
		if(!TextUtils.isEmpty(tempDays)){
			String[] array = tempDays.split("#");
			for(String str:array){
				if(!showDays.contains(str)){
					showDays.add(str);
				}
			}
			Log.i("garretixTag","当前已经展示的天数:::::"+showDays.toString());
		}else{
			Log.i("garretixTag","当前已经展示的天数::为null:::"+showDays.toString());
		}

	}

	private void addShowDay(String tempday){
		// Empty values and days already in the list are ignored.
		if(!TextUtils.isEmpty(tempday) && (showDays.size()<=0 || !showDays.contains(tempday))){
			if(showDays.size()<=0){
				showDays.add(tempday);
			}else if(showDays.size() <= 14){
				if(showDays.size()>=14){
					showDays.remove(0);
				}
				showDays.add(tempday);
			}
			Log.i("garretixTag","daysIndexs___________________-"+showDays.toString());
		}
	}

	public synchronized void saveDaysIndex(){
		// An empty list is never written, so the stored value stays as it was.
		if(showDays.size()>0){
			int size = showDays.size();
			String tempDataS = "";
			for(int i=0;i<size;i++){
				if(i==0){
					tempDataS = showDays.get(i);
				}else{
					// The "#" separator must match the split in loadSavedShowDays.
					tempDataS = tempDataS+"#"+showDays.get(i);
				}
			}
			Log.i("garretixTag","tempDays___________________-"+tempDataS);

			FileManager.saveShared(QZApplication.in(),"homeShowDays","homeShowDays",tempDataS);
		}

	}

	//Save time refresh position
	public static void saveDayIndexPosition(){
		FileManager.saveSharedNewData(QZApplication.in(), "homeTimeRefresh", today,dayIndex);
	}

}
