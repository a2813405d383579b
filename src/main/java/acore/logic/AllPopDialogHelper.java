package acore.logic;

import android.app.Activity;

/**
 * The dialogs the home screen shows when it first comes up over the given activity.
 */
public class AllPopDialogHelper {

    public AllPopDialogHelper(Activity activity) {
    }

    /** Shows the dialogs due at start; this version of the app has none configured. */
    public void start() {
    }
}
