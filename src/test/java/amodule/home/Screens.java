package amodule.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.dratalin.lbsvideo.WelcomeActivity;

import acore.override.helper.IObserver;
import acore.logic.LoginManager;
import acore.override.helper.ObserverManager;
import amodule.main.Main;
import amodule.user.activity.MainMessage;

/** What the tests look for on a screen, the wifi the player needs before it plays, and the app started as a user starts it. */
public final class Screens {
    private Screens() {
    }

    /** The app opened as a user opens it: the splash screen, then the main screen it starts, shown. */
    public static Main startApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
    }

    /** The user granted every permission the app asks for at its start. */
    public static void grantAppPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECEIVE_SMS);
    }

    /**
     * After a test: the app forgets its main screen and its login. Nothing destroys the main screen
     * in a test, so its Messages tab, if the test kept the screen, stops listening for logins here.
     */
    public static void leaveApp(Main main) {
        if (main != null && main.getAllTab().get(MainMessage.TAG) != null)
            ObserverManager.unRegisterObserver((IObserver) main.getAllTab().get(MainMessage.TAG));
        Main.Companion.setAllMain(null);
        LoginManager.user.logout();
    }

    /** The device is on wifi, so videos play without the mobile data question. */
    public static void joinAWifi() {
        join(ConnectivityManager.TYPE_WIFI);
    }

    public static void joinMobileData() {
        join(ConnectivityManager.TYPE_MOBILE);
    }

    private static void join(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The shown text views under view whose text matches. */
    public static List<TextView> shownTexts(View view, Predicate<String> matches) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && matches.test(((TextView) view).getText().toString())) found.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(shownTexts(((ViewGroup) view).getChildAt(i), matches));
        return found;
    }

    /** The shown text views under view whose text is text. */
    public static List<TextView> shownTexts(View view, String text) {
        return shownTexts(view, text::equals);
    }

    public static boolean shows(View root, String text) {
        return !shownTexts(root, text).isEmpty();
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** A finger drawn from the right of view to its left, then the main thread run on for a second and the scroll ended. */
    public static void swipeLeft(View view) {
        long time = SystemClock.uptimeMillis();
        int right = view.getWidth() * 9 / 10, left = view.getWidth() / 10, y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int x = right - 20; x >= left; x -= 20)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + (right - x), MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + right - left, MotionEvent.ACTION_UP, left, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int frame = 0; frame < 2; frame++) view.computeScroll(); // the frames that end the scroll; nothing draws here
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps the first shown text, through the nearest view that takes taps. */
    public static void tapText(View root, String text) {
        View view = shownTexts(root, text).get(0);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
    }
}
