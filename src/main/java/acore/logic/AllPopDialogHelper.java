package acore.logic;

import android.app.Activity;

import acore.override.helper.XHActivityManager;

/**
 * The dialogs the home screen may show when it first comes up. Only the activity in front shows one.
 */
public class AllPopDialogHelper {
    private final Activity activity;

    public AllPopDialogHelper(Activity activity) {
        this.activity = activity;
    }

    /** Shows the first dialog due; this version of the app has none configured. */
    public void start() {
        if (activity.isFinishing() || XHActivityManager.getInstance().getCurrentActivity() != activity)
            return;
    }
}
