/*
 * Supplies the city list, answering at once from a locally saved copy or the bundled asset. It
 * then refreshes the list from the server until one request succeeds in this process. The saved
 * copy's timeVersion is sent as a query parameter. A reply with a non-empty cityList goes to the
 * callback a second time and overwrites the saved file.
 */
package amodule.address.hepler;

import acore.override.interfaces.ResultCallback;
import acore.tools.FileManager;
import acore.tools.StringManager;

import android.content.Context;
import android.text.TextUtils;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.Map;

public class SelectCityHelper {

	public static final String CITY_LIST_FILE = "cityList";
	public static boolean cityListLoaded = false;

	public static void requestCityList(Context context, ResultCallback callback) {
		String fileUrl = FileManager.getDataDir() + CITY_LIST_FILE;
		String cityList = FileManager.readFile(fileUrl);
		// An empty or missing saved file falls back to the asset of the same name.
		if (TextUtils.isEmpty(cityList)) {
			cityList = FileManager.getFromAssets(context, CITY_LIST_FILE);
		}

		if (callback != null) {
			callback.onResult(true, cityList);
		}

		// This flag is set only after a reply with status 50 or more, so failed requests are tried
		// again on the next call.
		if (cityListLoaded) {
			return;
		}

		Map<String, String> firstMap = StringManager.getFirstMap(cityList);
		String timeVersion = firstMap.get("timeVersion");
		String url = StringManager.API_CITY_LIST;
		String params = "";
		if (!TextUtils.isEmpty(timeVersion)) {
			params += "?" + "timeVersion" + "=" + timeVersion;
			url += params;
		}

		ReqEncyptInternet.in().doGet(url, new InternetCallback() {
			@Override
			public void loaded(int i, String url, Object o) {
				if (i >= 50) {
					cityListLoaded = true;
					Map<String, String> firstMap = StringManager.getFirstMap(o);
					String cityList = firstMap.get("cityList");
					// An empty cityList leaves the saved file and the callback untouched, even
					// though cityListLoaded is already true.
					if (!StringManager.getFirstMap(cityList).isEmpty()) {
						if (callback != null) {
							callback.onResult(true, (String) o);
						}
						FileManager.saveFileToCompletePath(fileUrl, o.toString(), false);
					}
				}
			}
		});
	}
}
