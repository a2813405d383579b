/*
 * Keeps one shared map of app, device, user and location fields, which is sent with requests as a
 * single cookie string. handlerBaseCookie fills the map, and getCookieMap rebuilds it when it is
 * empty. getCookieMap also syncs the user secret on every call and refreshes geo when the changed
 * flag is set. getCookieStr turns the map into JSON and URI-encodes it. The map and the flag are
 * static, so any caller's clear or change affects every later request.
 */
package obtarel.basic;

import acore.logic.LoginManager;
import acore.override.QZApplication;
import acore.tools.ChannelUtil;
import acore.tools.Tools;
import acore.tools.ToolsDevice;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.umeng.message.PushAgent;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;

import third.location.LocationHelper;

import xh.basic.internet.InterCallback;

/**
 * 中央拦截器   一些cookie相关
 *
 */
public abstract class InterCenterCallback extends InterCallback {

	/**
	 * The skip-list map keeps keys sorted and allows concurrent access from request threads.
	 */
	private static Map<String, String> cookies = new ConcurrentSkipListMap<String, String>();
	public static boolean cookieChanged = false;// cookie更新


	public InterCenterCallback() {

	}

	public static void handlerBaseCookie() {
		if (cookies.size() > 0)
			cookies.clear();
		DisplayMetrics metric = ToolsDevice.getWindowPx(QZApplication.in());
		cookies.put("packageName", ToolsDevice.getPackageName(QZApplication.in()));
		cookies.put("appVersion", Tools.getVerName(QZApplication.in()));
		cookies.put("build", "26");
		cookies.put("channel", ChannelUtil.getChannel(QZApplication.in()));
		cookies.put("deviceCode", ToolsDevice.getXhIMEI(QZApplication.in()));
		cookies.put("platform", "and");
		cookies.put("deviceType", Build.MODEL);
		cookies.put("imei", ToolsDevice.getXhIMEI(QZApplication.in()));
		cookies.put("lang", ToolsDevice.getCurrentLanguage(QZApplication.in()));
		cookies.put("netType", ToolsDevice.getNetWorkType(QZApplication.in()));
		cookies.put("osVersion", Build.VERSION.RELEASE);
		cookies.put("screenW", String.valueOf(metric.widthPixels));
		cookies.put("screenH", String.valueOf(metric.heightPixels));
		cookies.put("timeZone", ToolsDevice.getCurrentTimeZone());
		// A failure in the push registration lookup skips only pushCode and its log, and geo is
		// still written afterwards.
		try {
			cookies.put("pushCode", PushAgent.getInstance(QZApplication.in()).getRegistrationId());
			Log.i("tzy","handlerBaseCookie::deviceToken"+PushAgent.getInstance(QZApplication.in()).getRegistrationId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		putGeoCookie();
	}

	private static void putGeoCookie() {
		String location = getLocationString();
		// The value is longitude#latitude, for example 116.4#39.9.
		cookies.put("geo", TextUtils.isEmpty(location) ? "" : location);// 更新geo
	}

	public static Map<String, String> getCookieMap() {
		if (cookies.size() == 0)
			handlerBaseCookie();
		// The secret is read again on every call, so after logout the entry is dropped on the next
		// call without a full rebuild.
		if (!TextUtils.isEmpty(LoginManager.user.getUserSecret()))
			cookies.put("userSecret", LoginManager.user.getUserSecret());
		else {
			if (cookies.containsKey("userSecret")) {
				cookies.remove("userSecret");
			}
		}
		// The flag is reset once geo is refreshed, so each setIsCookieChange(true) triggers one
		// refresh and one log line.
		if (cookieChanged) {
			putGeoCookie();
			cookieChanged = false;
			// userSecret 不写入日志
			Map<String, String> loggable = new TreeMap<String, String>(cookies);
			loggable.remove("userSecret");
			Log.i("network", "mapCookie:::" + loggable.toString());
		}
		return cookies;
	}

	public static void setCookie() {
	}

	public static void clearCookie() {
		// After clearing, the next getCookieMap call rebuilds every base field.
		if (cookies != null && cookies.size() > 0)
			cookies.clear();
	}

	public static String getCookieStr() {
		return getCookieStr(null);
	}

	/**
	 * @Description:获取cookie字符串
	 */
	public static String getCookieStr(Map<String, String> map) {
		StringBuilder buffer = new StringBuilder();
		Map<String, String> mcookiesMap = getCookieMap();
		// The extra entries are written into the shared map itself, so they stay in later cookie
		// strings until the map is cleared.
		if (map != null && map.size() > 0)
			mcookiesMap.putAll(map);
		buffer.append(Tools.MapToJson(mcookiesMap).toString());
		// Percent-encoding turns the JSON's braces, quotes and colons into one cookie-safe token.
		return Uri
				.encode(buffer.toString());
	}

	private static String getLocationString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(LocationHelper.Longitude()).append("#").append(LocationHelper.Latitude());
		return buffer.toString();
	}

	public static void setIsCookieChange(boolean isChange){
		cookieChanged = isChange;
	}
}
