/*
 * Tracks the activity the user last created or resumed, so code with no Context of its own can
 * start screens from it. The single instance is registered in QZApplication.onCreate. It holds the
 * activity weakly and clears it on destroy.
 */
package acore.override.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front, as the application reports it.
 */
public class XHActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final XHActivityManager instance = new XHActivityManager();
    /**
     * A weak reference, so holding the activity does not keep a finished one in memory.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static XHActivityManager getInstance() {
        return instance;
    }

    /** The activity in front, or the last one that was, while it lives; else null. */
    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation also counts, so a new activity is current even before it resumes.
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The reference is cleared only when the destroyed activity is the one held. Destroying a
        // background activity leaves the front one in place.
        if (currentActivity.get() == activity)
            currentActivity = new WeakReference<>(null);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
