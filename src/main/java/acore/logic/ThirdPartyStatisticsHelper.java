/*
 * Forwards analytics events to Umeng's MobclickAgent and, for keyed events, also to Tencent's
 * StatService; isStatEnabled returns true, so every call reports.
 */
package acore.logic;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ThirdPartyStatisticsHelper {

    /**
     * Sends key to value only when value is non-empty, then always sends the catch-all 全部 entry
     * with key as its value; for example mapStat(ctx, "share", "wechat", "") sends just 全部 to
     * wechat.
     */
    public static void mapStat(Context context, String event, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            onEvent(context, event, key, value);
        }
        onEvent(context, event, "全部", key);
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (isStatEnabled()) {
            MobclickAgent.onEvent(context, eventId, label);
        }
        logDebug(context, "统计_计算_" + eventId + "：" + label);
    }

    public static void onEvent(Context context, String eventId, String key, String value) {
        if (isStatEnabled()) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            MobclickAgent.onEvent(context, eventId, map);
            trackStat(context, eventId, key, value);
        }
        logDebug(context, "统计_计数_" + eventId + "：" + key + "，" + value);
    }

    /**
     * Like the keyed onEvent, but passes count to Umeng as the event's numeric value and skips
     * StatService.
     */
    public static void onEventValue(Context context, String eventId, String key, String value, int count) {
        if (isStatEnabled()) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            MobclickAgent.onEventValue(context, eventId, map, count);
        }
        logDebug(context, "统计_计算_" + eventId + "：" + key + "，" + value + "，" + count);
    }

    /**
     * Sends category, action and label to StatService as one custom event.
     */
    private static void trackStat(Context context, String category, String action, String label) {
        Properties prop = new Properties();
        prop.setProperty(action, label);
        StatService.trackCustomEvent(context, category, action, label);
    }

    private static boolean isStatEnabled() {
        return true;
    }

    private static void logDebug(Context context, String text) {
    }

}
