/* Stand-in for Umeng's log, written for this project. */
package com.umeng.message.common;

import android.util.Log;

public class UmLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
