/*
 * Device and system helpers: unit conversion, the keyboard, network state, a device id, locale and
 * time zone, package checks and the status bar color. Network calls read the active network each
 * time and return "null" or false when none is connected. getXhIMEI falls back to an id kept in
 * the "device" preferences file, so it stays the same across calls.
 */
package acore.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class ToolsDevice {

    public static DisplayMetrics getWindowPx(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, int dp) {
        return dp2px(context, (float) dp);
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 15dp at density 1.5
        // is 22.5, which becomes 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getWindowPx(context)) + 0.5f);
    }

    /** Shows or hides the soft keyboard for the view. */
    public static void keyboardControl(boolean show, Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing view or input method service does nothing.
        if (imm == null || view == null) return;
        if (show) {
            // The view takes focus first, because the input method serves the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the view's window token, so any view in that window works.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", or "null" without a connection. */
    public static String getNetWorkSimpleType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        // A network that exists but is not connected also counts as "null".
        if (info == null || !info.isConnected()) return "null";
        // Only wifi is told apart, so any other connected type is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** As getNetWorkSimpleType, with the mobile subtype name, e.g. "LTE". */
    public static String getNetWorkType(Context context) {
        String type = getNetWorkSimpleType(context);
        NetworkInfo info = getNetworkInfo(context);
        // For example, an LTE connection gives "LTE". An empty subtype name falls back to
        // "mobile".
        if ("mobile".equals(type) && !TextUtils.isEmpty(info.getSubtypeName()))
            return info.getSubtypeName();
        return type;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The device id: Android's id, else one made once and kept in preferences. */
    public static String getXhIMEI(Context context) {
        // ANDROID_ID is used first. The stored id is used only when it is empty.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // loadShared returns "" for a missing key, so toString is safe here.
            id = FileManager.loadShared(context, "device", "deviceCode").toString();
            if (TextUtils.isEmpty(id)) {
                // A random UUID without dashes, 32 hex characters. It is saved so later calls
                // return the same id.
                id = UUID.randomUUID().toString().replace("-", "");
                FileManager.saveShared(context, "device", "deviceCode", id);
            }
        }
        return id;
    }

    public static String getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For example "zh-CN". A locale without a country gives a trailing dash, such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getCurrentTimeZone() {
        // The time zone ID, for example "Asia/Shanghai".
        return TimeZone.getDefault().getID();
    }

    public static int getStatusBarHeight(Context context) {
        // Delegates to Tools.getStatusBarHeight, so it returns 0 when the dimension is missing.
        return Tools.getStatusBarHeight(context);
    }

    /** 1 when the package is installed, 0 when it is not. */
    public static int isAppInPhone(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that becomes
            // 0.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return 1;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean appRunInForeground(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null service or process list gives false.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // The first process with that name decides the result. Only foreground importance
            // counts as running in front.
            if (process.processName.equals(packageName))
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        return false;
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Status bar colors need API 21 (Lollipop). Below that nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag that Tools.setStatusBarTrans may have set is cleared, or the
            // color would not show.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The window must draw the system bar backgrounds for setStatusBarColor to take
            // effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
