package lbsserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

/** Requests a test makes through the app's own request layer, waiting on the main looper for the answer. */
public final class ServerCalls {

    /**
     * Runs the main looper until done holds, for at most five seconds. The clock moves 10 ms a
     * step and a step runs at most 100 tasks, so a task that posts itself until an animation's
     * time is up (as the pull-to-refresh scroller does) sees the time pass.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            for (int task = 0; task < 100 && !looper.isIdle(); task++) looper.runOneTask();
        }
    }

    /** The flag and the answer of a POST. */
    public static Object[] postRaw(String url, String params) throws InterruptedException {
        Object[] result = new Object[2];
        ReqEncyptInternet.in().doPostEncypt(url, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object msg) {
                result[0] = flag;
                result[1] = msg;
            }
        });
        await(() -> result[0] != null);
        return result;
    }

    /** Logs the app in as the seeded user with this phone number, through the server's password login. */
    public static void login(String tel) throws InterruptedException {
        LoginManager.user.setUserInfoMap(StringManager.getFirstMap(post(StringManager.API_LOGIN_PASSWORD, "tel=" + tel + "&password=abc123").get("userInfo")));
    }

    /** The answer of a POST, as a map. */
    public static Map<String, String> post(String url, String params) throws InterruptedException {
        return StringManager.getFirstMap(postRaw(url, params)[1]);
    }
}
