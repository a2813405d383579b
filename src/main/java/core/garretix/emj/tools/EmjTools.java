/*
 * Holds small helpers for the emoji code. They cover shared bitmap decode options, dp-to-pixel
 * conversion, stream decoding, turning JSON into a list of string maps, and showing a toast.
 * getBitmapOpt is reused by both the stream decoder here and the resource decoding in
 * EmjParseMsgUtil, so all emoji bitmaps use the same memory settings.
 */
package core.garretix.emj.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.garretix.emojiutil.EmojiUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmjTools {

    public static BitmapFactory.Options getBitmapOpt(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and drops alpha, which halves memory against ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return options;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The code rounds to the nearest pixel on either side of zero. At density 2.75, 3dp gives
        // (int)(8.25+0.5)=8, and -3dp gives -8.
        if (dpValue < 0)
            return -(int) (-dpValue * scale + 0.5f);
        else
            return (int) (dpValue * scale + 0.5f);
    }

    public static Bitmap inputStreamTobitmap(InputStream is) {
        return BitmapFactory.decodeStream(is, null,getBitmapOpt());
    }

    public static ArrayList<Map<String,String>> getListMapByJson(Object json, EmojiUtil.EmojiUtilListener listener){
        ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
        JSONArray arr = new JSONArray();
        if(json != null){
            try{
                // A JSONArray is used as it is; any other non-null value is cast to String.
                if(json.getClass() == JSONArray.class){
                    arr = (JSONArray)json;
                }else {
                    // An empty string returns an empty list at once, before any parse is
                    // attempted.
                    if(((String)json).length() == 0)return list;
                    arr = new JSONArray((String)json);
                }
            }catch(JSONException e){
                // Text that is not a JSON array is tried as one object and wrapped as a
                // one-element array. If that parse also fails, the listener is told and the list
                // stays empty.
                try{
                    arr.put(new JSONObject((String)json));
                }catch(JSONException exception){
                    if(listener != null)
                        listener.onError(new Exception("Json无法解析"));
                }
            }
            for(int i = 0,size = arr.length();i < size;i++){
                Map<String,String> obj = new HashMap<String,String>();
                try {
                    //object => Map<String, String>
                    JSONObject jsonObj = arr.getJSONObject(i);
                    Iterator it = jsonObj.keys();
                    while(it.hasNext()){
                        String key = (String)it.next();
                        // Every value is turned into its toString form, so nested objects and
                        // arrays become JSON text.
                        obj.put(key,arr.getJSONObject(i).get(key).toString());
                    }
                }catch(Exception e){
                    //String => Map<String, String>
                    try {
                        // An element that is not an object is stored under the empty key, so
                        // ["a","b"] gives two maps each holding "" mapped to its text.
                        obj.put("",arr.get(i).toString());
                    }catch(JSONException je){
                        if(listener != null)
                            listener.onError(new Exception("Json无法解析"));
                    }
                }

                list.add(obj);
            }
        }
        return  list;
    }

    /**
     * 显示Toast吐司
     * @param context
     * @param text
     */
    public static void showToast(Context context,String text){
        // Null contexts, null text and empty text are ignored, so no blank toast is shown.
        if(null != context && text != null && !text.isEmpty()){
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
