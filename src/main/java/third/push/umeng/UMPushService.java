/*
 * Handles a push message that arrives as a JSON string in the intent's body extra. It parses the
 * string into a UMessage, takes a title and text from the custom payload, and starts
 * PushPraserService with those values, the custom payload, the raw body and the channel name
 * umeng.
 */
package third.push.umeng;

import acore.tools.StringManager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import third.push.PushPraserService;

public class UMPushService extends UmengMessageService {
    private static final String logTag = UMPushService.class.getName();

    @Override
    public void onMessage(final Context context, final Intent intent) {
        try {
            String body = intent.getStringExtra("body");
            final UMessage message = new UMessage(new JSONObject(body));
            String title = "";
            String text = "";
            // custom is read as a JSON list of maps and only the first map is used. An empty list
            // leaves title and text as empty strings, while a missing key in the first map gives
            // null.
            ArrayList<Map<String, String>> listCustomData = StringManager.getListMapByJson(message.custom);
            Log.i("UMPushService", "onMessage: " + message.custom);
            if (listCustomData.size() > 0) {
                title = listCustomData.get(0).get("title");
                text = listCustomData.get(0).get("text");
            }
            Intent startIntent = new Intent();
            startIntent.setClass(context, PushPraserService.class);
            startIntent.putExtra("title", title);
            startIntent.putExtra("text", text);
            startIntent.putExtra("custom", message.custom);
            startIntent.putExtra("message", body);
            startIntent.putExtra("channel", "umeng");
            context.startService(startIntent);
        } catch (Exception e) {
            // Any failure, such as a null or malformed body, is only logged. The message is then
            // dropped and the service is not started.
            UmLog.e(logTag, "Exception : " + e.getMessage());
        }
    }
}
