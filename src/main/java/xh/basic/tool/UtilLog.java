/*
 * Writes log lines under one fixed tag, with the level picked by a one-letter code.
 */
package xh.basic.tool;

import android.util.Log;

public class UtilLog {
    public static final String TAG = "xh_default";

    /** Logs msg at level "d", "i", "w" or "e". */
    public static void print(String level, String msg) {
        switch (level) {
            case "e": Log.e(TAG, msg); break;
            case "w": Log.w(TAG, msg); break;
            case "i": Log.i(TAG, msg); break;
            // Any code other than e, w or i, including "d", logs at debug.
            default: Log.d(TAG, msg);
        }
    }

    public static void reportError(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
