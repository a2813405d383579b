package third.umeng;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import acore.override.QZApplication;
import acore.tools.FileManager;
import acore.tools.StringManager;
import acore.tools.Tools;

import com.umeng.analytics.MobclickAgent;

/**
 * The app's own statistics: events are kept in a file and handed to the analytics service in a
 * batch, a minute after the first one or when the app leaves the front.
 */
public class XHClick {
    private static final String EVENT_ID = "xh_statistics";
    private static final long SEND_DELAY = 60 * 1000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Runnable sender = () -> goRequestStatictis(true, null);
    private static long startTime;

    private static String path() {
        return FileManager.getDataDir() + "statictis";
    }

    /** Keeps one event: where it happened, on what, and what was done. */
    public static synchronized void saveStatictisFile(String page, String module, String subModule, String code, String position,
                                                      String action, String tagA, String tagB, String tagC, String button, String extra) {
        String[] names = {"page", "module", "subModule", "code", "position", "action", "tagA", "tagB", "tagC", "button", "extra"};
        String[] values = {page, module, subModule, code, position, action, tagA, tagB, tagC, button, extra};
        JSONObject event = new JSONObject();
        try {
            for (int i = 0; i < names.length; i++)
                if (!TextUtils.isEmpty(values[i])) event.put(names[i], values[i]);
            event.put("time", Tools.getAssignTime("yyyy-MM-dd HH:mm:ss", 0L));
        } catch (Exception ignored) {
        }
        FileManager.saveFileToCompletePath(path(), event + "\n", true);
        handler.removeCallbacks(sender);
        handler.postDelayed(sender, SEND_DELAY);
    }

    /** Hands the kept events to the analytics service (now, or with the next batch) and calls done. */
    public static synchronized void goRequestStatictis(boolean now, Runnable done) {
        if (now) {
            Context context = QZApplication.in();
            String text = FileManager.readFile(path());
            FileManager.delDirectoryOrFile(path());
            for (String line : text.split("\n")) {
                Map<String, String> event = StringManager.getFirstMap(line);
                if (!event.isEmpty())
                    MobclickAgent.onEvent(context, EVENT_ID, event);
            }
        }
        if (done != null) done.run();
    }

    /** The app has come to the front: its time there starts. */
    public static void sendLiveTime(Context context) {
        startTime = SystemClock.elapsedRealtime();
    }

    /** The home key left the app: its time in front is kept and the events go out. */
    public static void HomeKeyListener(Activity activity) {
        finishToSendPath(activity);
    }

    /** The app leaves the front: its time there is kept and the events go out. */
    public static void finishToSendPath(Activity activity) {
        if (startTime > 0) {
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            saveStatictisFile("app", "liveTime", "", "", "", "liveTime", "", "", "", activity.getClass().getSimpleName(), String.valueOf(seconds));
            startTime = SystemClock.elapsedRealtime();
        }
        goRequestStatictis(true, null);
    }

    public static void closeHandler() {
        handler.removeCallbacks(sender);
    }
}
