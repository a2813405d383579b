/*
 * Builds report parameter maps and uploads the locally stored image-loading warning log.
 * getReportLog turns a content object into a JSON array string under the content key, placed after
 * type, status and addTime. sendWornLog reads warn_log.txt from the SD directory, wraps it with
 * getReportLog and posts it. It deletes the file when the callback flag is at least 50.
 */
package acore.tools;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqInternet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xh.basic.tool.UtilFile;
import xh.basic.tool.UtilLog;

public class LogManager extends UtilLog {
    /**
     * LinkedHashMap keeps the keys in insertion order: type, status, addTime, then content.
     */
    public static LinkedHashMap<String, String> getReportLog(String type,String status,String addTime,Object ContentObj){
        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        maps.put("type", type);
        maps.put("status", status);
        maps.put("addTime", addTime);
        if(ContentObj instanceof Map){
            JSONArray mChildJson = new JSONArray();
            Map<String,Object> JsonMap = (Map<String, Object>) ContentObj;
            Set<String> mapSet = JsonMap.keySet();
            // Each map entry becomes its own one-key object, so {a:1, b:{c:2}} becomes
            // [{"a":1},{"b":"{\"c\":2}"}]; nested maps are stored as JSON text, not as nested
            // objects.
            for(String mapKey:mapSet){
                Object obj = JsonMap.get(mapKey);
                if(obj instanceof Map){
                    Map<String,Object> childJsonMap = (Map<String, Object>) obj;
                    JSONObject mJsonObj = new JSONObject();
                    JSONObject childObj = new JSONObject(childJsonMap);
                    try {
                        mJsonObj.put(mapKey,childObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mChildJson.put(mJsonObj);
                }else {
                    JSONObject mJsonObj = new JSONObject();
                    try {
                        mJsonObj.put(mapKey,obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mChildJson.put(mJsonObj);
                }
            }
            maps.put("content", mChildJson.toString());
        }else if(ContentObj instanceof  JSONArray){
            // A JSONArray is used as it is, while a JSONObject is wrapped in a one-element array.
            maps.put("content",ContentObj.toString());
        }else if(ContentObj instanceof JSONObject){
            JSONArray mChildJson = new JSONArray();
            mChildJson.put(ContentObj);
            maps.put("content",mChildJson.toString());
        }else {
            // Any other object is stored as its toString text under a nested content key, so "x"
            // becomes [{"content":"x"}].
            JSONArray mChildJson = new JSONArray();
            JSONObject mJsonObj = new JSONObject();
            try {
                mJsonObj.put("content",ContentObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mChildJson.put(mJsonObj);
            maps.put("content",mChildJson.toString());
        }
        return maps;
    }

    /**
     * 把记录在sd卡里的信息上传到服务器
     */
    public static void sendWornLog() {
        //读取图片加载出错的异常信息
        final String path = UtilFile.getSDDir() + "warn_log.txt";
        final String warnLog = FileManager.readFile(path);
        // Logs of 10 characters or fewer are not sent.
        if (warnLog.length() > 10) {
            LinkedHashMap<String, String> maps = getReportLog("loadImg","图片加载过程",Tools.getAssignTime("yyyy-MM-dd HH:mm:ss",0L),warnLog);
            ReqInternet.in().doPost("http://reports.example/crash/report2",maps, new InternetCallback() {
                @Override
                public void loaded(int flag, String url, Object returnObj) {
                    // With a lower flag the file stays, so the same lines are posted again on the
                    // next call.
                    if (flag >= 50) {
                        FileManager.delDirectoryOrFile(path);
                    }
                }
            });
        }
    }
}
