/*
 * Resolves the user's current city and caches it in shared preferences. One lazily created
 * instance keeps the last city text in cityInfo. location can first answer from the stored id and
 * name, then always starts a one-shot location fix. The fix's adCode is sent to the city API. A
 * successful reply is written back to the same preference file and passed to the ResultCallback,
 * so one call can call back twice.
 */
package amodule.address.hepler;

import acore.override.QZApplication;
import acore.override.interfaces.ResultCallback;
import acore.tools.FileManager;
import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.HashMap;
import java.util.Map;

import third.location.LocationHelper;

public class LocationCityHelper {

	public static final String LOCATION_PREF = "location";
	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static LocationCityHelper instance  = null;
	
	private String cityInfo;
	
	private LocationCityHelper() {
		cityInfo = "";
	}
	
	/**
	 * Checks again inside the class lock, so a thread that waited for the lock does not build a
	 * second helper.
	 */
	public static LocationCityHelper instance() {
		if (instance == null) {
			synchronized (LocationCityHelper.class) {
				if (instance == null) {
					instance = new LocationCityHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Defaults to forcing a fresh lookup, which skips the cached city.
	 */
	public void location(Context context, ResultCallback callback) {
		location(context, callback, true);
	}
	
	public void location(Context context, ResultCallback callback, boolean forceCurrentLocation) {
		// If both the cached id and name are present, the callback gets them at once as the map's
		// toString text. The fresh lookup below still runs and may call back again.
		if (!forceCurrentLocation) {
			String cityId = FileManager.loadShared(QZApplication.in(), LOCATION_PREF, KEY_ID).toString();
			String cityName = FileManager.loadShared(QZApplication.in(), LOCATION_PREF, KEY_NAME).toString();
			if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
				Map<String, String> cityInfoMap = new HashMap<>();
				cityInfoMap.put(KEY_ID, cityId);
				cityInfoMap.put(KEY_NAME, cityName);
				cityInfo = cityInfoMap.toString();
				if (callback != null) {
					callback.onResult(true, cityInfo);
				}
			}
		}
		
		LocationHelper.getInstance().startLocationOnce(context, amapLocation -> {
			Log.i("tzy", "onReceiveValue: " + amapLocation.getCityCode());
			Log.i("tzy", "onReceiveValue: " + amapLocation.getAdCode());
			// The adCode, not the city code, selects the city. The two log lines only record both
			// values.
			requestCityInfo(amapLocation.getAdCode(), callback);
		});
	}

	private void requestCityInfo(String adCode, ResultCallback callback) {
		// An empty adCode fails at once with false, and no network request is made.
		if (TextUtils.isEmpty(adCode)) {
			if (callback != null) {
				callback.onResult(false, "adCode is null");
			}
			return;
		}
		
		String url = StringManager.API_CITY_BY_ADCODE;
		String params = "?" + "adCode=" + adCode;
		url += params;
		ReqEncyptInternet.in().doGet(url, new InternetCallback() {
			@Override
			public void loaded(int i, String url, Object o) {
				boolean result = false;
				// Status codes of 50 and up count as a reply. The info field is parsed again and
				// its first map is saved. Below 50, result stays false and the callback gets
				// whatever cityInfo held before.
				if (i >= 50) {
					Map<String, String> firstMap = StringManager.getFirstMap(o);
					cityInfo = firstMap.get("info");
					if (!TextUtils.isEmpty(cityInfo)) {
						firstMap = StringManager.getFirstMap(cityInfo);
						FileManager.saveShared(QZApplication.in(), LOCATION_PREF, firstMap);
						result = true;
					}
				}
				
				if (callback != null) {
					callback.onResult(result, cityInfo);
				}
			}
		});
	}
	
	/**
	 * Returns the last city text set by location or by a network reply. It is empty until then.
	 */
	public String getCityInfo() {
		return cityInfo;
	}
}
