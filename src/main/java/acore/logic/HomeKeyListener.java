/*
 * Detects home and recent-apps key presses by registering a receiver for
 * ACTION_CLOSE_SYSTEM_DIALOGS and reading the broadcast's "reason" extra. setOnHomePressedListener
 * must come first because it creates the receiver; startWatch then registers it and stopWatch
 * unregisters it. The watching flag keeps these calls paired, so repeated starts or stops do
 * nothing.
 */
package acore.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * descrip:进行 activity 监听home键
 */

public class HomeKeyListener {
    private Context context;
    private IntentFilter intentFilter;

    private OnHomePressedListener onHomePressedListener;
    private HomeKeyReceiver homeKeyReceiver;

    private boolean watching = false;

    public HomeKeyListener(Context context){
        this.context=context;
        intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }
    public void setOnHomePressedListener(OnHomePressedListener listener) {
        onHomePressedListener = listener;
        // Until this runs, homeKeyReceiver is null and startWatch does nothing.
        homeKeyReceiver = new HomeKeyReceiver();
    }

    public void startWatch() {
        if (homeKeyReceiver != null && !watching) {
            watching = true;
            try {
                context.registerReceiver(homeKeyReceiver, intentFilter);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void stopWatch() {
        if (homeKeyReceiver != null && watching) {
            watching = false;
            // Only reached after a matching startWatch, since the flag guards against
            // unregistering a receiver that was never registered.
            context.unregisterReceiver(homeKeyReceiver);
        }
    }

    class HomeKeyReceiver extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Broadcasts without a reason, or with any reason other than the two below, are
                // ignored.
                if (reason != null && onHomePressedListener != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //Home键被点击事件
                        onHomePressedListener.onHomePressed();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        //Home键被长按事件
                        onHomePressedListener.onHomeLongPressed();
                    }
                }
            }
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

}
