/*
 * Small static helpers for resources, toasts, logging, number parsing, the status bar, time
 * formatting, JSON, version and debug checks, the clipboard and round bitmaps. Parsers return a
 * default instead of throwing, and version lookup returns "" when it fails.
 */
package acore.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import acore.override.QZApplication;

public class Tools {

    public static int getDimen(Context context, int dimenId) {
        // getDimension returns pixels. The cast cuts off the fraction.
        return (int) context.getResources().getDimension(dimenId);
    }

    /** A dimension in sp, for setTextSize. */
    public static int getDimenSp(Context context, int dimenId) {
        // Pixels divided by scaledDensity. For example, 32px at scaledDensity 2 gives 16.
        return (int) (context.getResources().getDimension(dimenId) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static String getStringToId(int stringId) {
        // Goes through the application, so it works only after QZApplication.onCreate.
        return QZApplication.in().getString(stringId);
    }

    public static void showToast(Context context, String text) {
        // A null context or empty text shows nothing. The application context keeps the toast from
        // holding an activity.
        if (context != null && !TextUtils.isEmpty(text))
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String text) {
        Log.i("tzy", text);
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        try {
            // Trims first, so " 12 " gives 12. Null text, "1.5" or "" all end in the catch and
            // give defaultValue.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String text) {
        try {
            // Null or unparsable text gives 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Whether content is laid out under a translucent status bar, see setStatusBarTrans. */
    public static boolean isShowTitle() {
        // True from API 19 (KitKat), the first level with FLAG_TRANSLUCENT_STATUS.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void setStatusBarTrans(Activity activity) {
        // Below API 19 the window is left unchanged.
        if (isShowTitle())
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension and returns 0 when it does not
        // exist.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The time now plus offset milliseconds, in the given pattern. */
    public static String getAssignTime(String pattern, long offset) {
        // Formats with Locale.CHINA. A negative offset gives a past time: -86400000 is the same
        // moment a day ago.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(System.currentTimeMillis() + offset));
    }

    public static JSONObject MapToJson(Map<String, String> map) {
        return new JSONObject(map);
    }

    public static String map2Json(Map<String, String> map) {
        return MapToJson(map).toString();
    }

    public static String getMD5(String text) {
        return Md5Util.encode(text);
    }

    public static boolean isDebug(Context context) {
        // True for builds marked debuggable in their manifest.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String getAppVersion(Context context) {
        return getVerName(context);
    }

    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName, or a package lookup that fails, gives "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void inputToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip carries the plain text under the label "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // The output is a square whose side is the bitmap's shorter side.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader starts at the bitmap's top-left, so the circle shows that corner square. A
        // 200x100 bitmap gives a 100x100 circle of its left half.
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
