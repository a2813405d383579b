/*
 * Forwards a notification-click broadcast to the running Main instance's handleNotificationClick.
 * It only does so when the intent carries Main's simple name under RECEIVER_EXTRA_KEY; null
 * intents and other senders' broadcasts are dropped.
 */
package third.push.broadcast;

import amodule.main.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 通知栏点击处理器
 *
 */
public class NotificationClickBroadcastReceiver extends BroadcastReceiver {
    public static final String RECEIVER_EXTRA_KEY = "broadcast_receiver";
    /**
     * The tag that marks this app's own broadcasts, compared with TextUtils.equals so a missing
     * extra (null) never matches.
     */
    public static final String MAIN_SIMPLE_NAME = Main.class.getSimpleName();
    public static final String URL_EXTRA_KEY = "intent_url";

    @Override
    public void onReceive(Context paramContext, Intent intent) {
        if (intent == null)
            return;
        //只处理自己发出的广播内容
        if (!TextUtils.equals(intent.getStringExtra(RECEIVER_EXTRA_KEY), MAIN_SIMPLE_NAME))
            return;
        // If no Main instance exists when the broadcast arrives, the click is ignored.
        if (Main.Companion.getAllMain() != null)
            Main.Companion.getAllMain().handleNotificationClick(paramContext, intent);
    }
}
