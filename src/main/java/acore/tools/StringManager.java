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
    public static String debugApiUrl = "";

    public static final String f = apiUrl;
    //用户
    public static final String s = apiUrl + "user/checkPhone";
    public static final String t = apiUrl + "user/login/pw";
    public static final String u = apiUrl + "user/login/code";
    public static final String v = apiUrl + "user/resetPw";
    public static final String w = apiUrl + "user/register";
    public static final String x = apiUrl + "user/logout";
    public static final String y = apiUrl + "user/setInfo";
    public static final String API_EDIT_USER_INFO = apiUrl + "user/edit";
    public static final String API_FAN_FOLLOW_LIST = apiUrl + "user/fans";
    public static final String API_USERPAGE_GETPAGEDATA = apiUrl + "user/page";
    public static final String API_USER_NAV = apiUrl + "user/nav";
    public static final String API_FOLLOW = apiUrl + "user/follow";
    //消息
    public static final String Q = apiUrl + "msg/count";
    public static final String API_MESSAGE_LIST = apiUrl + "msg/list";
    //首页
    public static final String l = apiUrl + "home/ids";
    public static final String m = l;
    public static final String n = apiUrl + "home/details";
    public static final String k = l;
    public static final String o = apiUrl + "video/details";
    public static final String p = o;
    public static final String URL_INFO_DATA = o;
    public static final String API_COMPONENTS_GETDATA = o;
    //视频
    public static final String API_LIKE = apiUrl + "video/like";
    public static final String S = apiUrl + "video/play";
    public static final String API_NOT_INTERESTED = apiUrl + "video/dislike";
    public static final String URL_DELETE_CONTENT = apiUrl + "video/delete";
    public static final String A = apiUrl + "video/publish";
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
    public static final String API_SHARE_INFO = API_GET_SHARE_DATA;
    public static final String API_SHARE_SUCCESS = apiUrl + "share/done";
    public static final String API_SHARE_RESULT = API_SHARE_SUCCESS;
    //城市、地址
    public static final String Y = apiUrl + "city/list";
    public static final String Z = apiUrl + "city/byAdCode";
    public static final String X = apiUrl + "address/search";
    //应用
    public static final String API_UPLOAD = apiUrl + "upload";
    public static final String j = apiUrl + "app/report";
    public static final String V = apiUrl + "app/config";
    public static final String ac = apiUrl + "static/privacy.html";
    public static final String serviceAndPrivacyUrl = ac;

    /**
     * A JSON object as a mutable map of strings: nested objects and arrays keep their JSON text,
     * numbers and booleans become text, an array gives its first element; anything else an empty map.
     */
    public static Map<String, String> getFirstMap(Object json) {
        Object value = parse(json);
        if (value instanceof JSONArray)
            value = ((JSONArray) value).length() > 0 ? ((JSONArray) value).opt(0) : null;
        Map<String, String> map = new HashMap<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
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
                    map.put("", toText(item));
                    list.add(map);
                }
            }
        }
        return list;
    }

    private static Object parse(Object json) {
        if (json instanceof JSONObject || json instanceof JSONArray)
            return json;
        if (json == null || TextUtils.isEmpty(json.toString().trim()))
            return null;
        try {
            return new JSONTokener(json.toString().trim()).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    private static String toText(Object value) {
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }
}
