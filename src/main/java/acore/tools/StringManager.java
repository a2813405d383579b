/*
 * Holds the server endpoint addresses, each built from one base address, and turns JSON answers
 * into maps of strings. parse accepts a JSONObject, a JSONArray or text. getFirstMap flattens one
 * object, and getListMapByJson builds on it for arrays. Malformed or empty input gives an empty
 * map or list instead of an exception.
 */
package acore.tools;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The server's addresses and the parsing of its JSON answers.
 */
public class StringManager {
    /** The server's base address; a saved debug address takes its place (DebugActivity). */
    public static final String apiUrl = "http://api.server.example/";
    /**
     * Empty until something sets it. The API_ constants below are built from apiUrl when the class
     * loads, so they do not read this field.
     */
    public static String debugApiUrl = "";

    //用户
    public static final String API_CHECK_PHONE = apiUrl + "user/checkPhone";
    public static final String API_LOGIN_PASSWORD = apiUrl + "user/login/pw";
    public static final String API_LOGIN_CODE = apiUrl + "user/login/code";
    public static final String API_RESET_PASSWORD = apiUrl + "user/resetPw";
    public static final String API_REGISTER = apiUrl + "user/register";
    public static final String API_LOGOUT = apiUrl + "user/logout";
    public static final String API_SET_USER_INFO = apiUrl + "user/setInfo";
    public static final String API_EDIT_USER_INFO = apiUrl + "user/edit";
    public static final String API_FAN_FOLLOW_LIST = apiUrl + "user/fans";
    public static final String API_USERPAGE_GETPAGEDATA = apiUrl + "user/page";
    public static final String API_USER_NAV = apiUrl + "user/nav";
    public static final String API_FOLLOW = apiUrl + "user/follow";
    //消息
    public static final String API_MESSAGE_COUNT = apiUrl + "msg/count";
    public static final String API_MESSAGE_LIST = apiUrl + "msg/list";
    //首页
    public static final String API_HOME_IDS = apiUrl + "home/ids";
    /**
     * Same address as API_HOME_IDS. Both names stay in use.
     */
    public static final String API_HOME_IDS_V2 = API_HOME_IDS;
    public static final String API_HOME_DETAILS = apiUrl + "home/details";
    public static final String API_VIDEO_DETAILS = apiUrl + "video/details";
    /**
     * This one and API_COMPONENTS_GETDATA are the same address as API_VIDEO_DETAILS.
     */
    public static final String URL_INFO_DATA = API_VIDEO_DETAILS;
    public static final String API_COMPONENTS_GETDATA = API_VIDEO_DETAILS;
    //视频
    public static final String API_LIKE = apiUrl + "video/like";
    public static final String API_VIDEO_PLAY = apiUrl + "video/play";
    public static final String API_NOT_INTERESTED = apiUrl + "video/dislike";
    public static final String URL_DELETE_CONTENT = apiUrl + "video/delete";
    public static final String API_PUBLISH = apiUrl + "video/publish";
    public static final String API_TAG_LIST = apiUrl + "tag/list";
    //评论
    public static final String API_COMMENT_LIST = apiUrl + "comment/list";
    public static final String API_REPLAY_LIST = apiUrl + "comment/replies";
    public static final String API_CURRENT_COMMENT = apiUrl + "comment/current";
    public static final String API_ADD_COMMENT = apiUrl + "comment/add";
    public static final String API_ADD_REPLAY = apiUrl + "comment/reply";
    public static final String API_DELETE_COMMENT = apiUrl + "comment/del";
    public static final String API_DELETE_REPLAY = apiUrl + "comment/delReply";
    //分享
    public static final String API_GET_SHARE_DATA = apiUrl + "share/data";
    /**
     * Same address as API_GET_SHARE_DATA, just as API_SHARE_RESULT below is API_SHARE_SUCCESS.
     */
    public static final String API_SHARE_INFO = API_GET_SHARE_DATA;
    public static final String API_SHARE_SUCCESS = apiUrl + "share/done";
    public static final String API_SHARE_RESULT = API_SHARE_SUCCESS;
    //城市、地址
    public static final String API_CITY_LIST = apiUrl + "city/list";
    public static final String API_CITY_BY_ADCODE = apiUrl + "city/byAdCode";
    public static final String API_ADDRESS_SEARCH = apiUrl + "address/search";
    //应用
    public static final String API_UPLOAD = apiUrl + "upload";
    public static final String API_APP_REPORT = apiUrl + "app/report";
    public static final String API_APP_CONFIG = apiUrl + "app/config";
    /**
     * A page address under the same base, not an API endpoint.
     */
    public static final String serviceAndPrivacyUrl = apiUrl + "static/privacy.html";

    /**
     * A JSON object as a mutable map of strings: nested objects and arrays keep their JSON text,
     * numbers and booleans become text, an array gives its first element; anything else an empty map.
     */
    public static Map<String, String> getFirstMap(Object json) {
        Object value = parse(json);
        // An array gives its first element. An empty array gives null, and so an empty map.
        if (value instanceof JSONArray)
            value = ((JSONArray) value).length() > 0 ? ((JSONArray) value).opt(0) : null;
        Map<String, String> map = new HashMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // For example, {"a":1,"b":{"c":true},"d":null} gives a="1", b="{"c":true}" and
                // d="". A later duplicate key is impossible, because JSONObject already holds each
                // key once.
                map.put(key, toText(object.opt(key)));
            }
        }
        return map;
    }

    /**
     * A JSON array as a list of maps, each object as getFirstMap gives it and each plain value as
     * the map {"": value}; an object gives a list of itself; anything else an empty list.
     */
    public static ArrayList<Map<String, String>> getListMapByJson(Object json) {
        Object value = parse(json);
        ArrayList<Map<String, String>> list = new ArrayList<>();
        // A single object becomes a one-item list, so callers can treat both shapes alike.
        if (value instanceof JSONObject) {
            list.add(getFirstMap(value));
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                Object item = array.opt(i);
                if (item instanceof JSONObject) {
                    list.add(getFirstMap(item));
                } else {
                    Map<String, String> map = new HashMap<>();
                    // For example, ["x",2] gives [{"":"x"},{"":"2"}], and a null element gives ""
                    // under the empty key.
                    map.put("", toText(item));
                    list.add(map);
                }
            }
        }
        return list;
    }

    private static Object parse(Object json) {
        // Already-parsed values pass straight through and are not re-parsed.
        if (json instanceof JSONObject || json instanceof JSONArray)
            return json;
        // Null or blank text is treated as no JSON.
        if (json == null || TextUtils.isEmpty(json.toString().trim()))
            return null;
        try {
            // nextValue reads one value. Bare text such as abc comes back as a String, which
            // neither caller accepts, so the result is empty.
            return new JSONTokener(json.toString().trim()).nextValue();
        } catch (Exception e) {
            // Malformed JSON is swallowed and treated the same as no input.
            return null;
        }
    }

    private static String toText(Object value) {
        // JSON null and a missing value both become "".
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
