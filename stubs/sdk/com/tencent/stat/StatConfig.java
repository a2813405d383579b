/* Stand-in for Tencent MTA's settings, written for this project: they are kept and not sent anywhere. */
package com.tencent.stat;

import android.content.Context;

public class StatConfig {
    private static String appKey = "", installChannel = "";
    private static boolean debugEnable;
    private static int sendPeriodMinutes;

    public static void setAppKey(String key) { appKey = key; }
    public static void setDebugEnable(boolean enable) { debugEnable = enable; }
    public static void setInstallChannel(Context context, String channel) { installChannel = channel; }
    public static void setSendPeriodMinutes(int minutes) { sendPeriodMinutes = minutes; }
}
