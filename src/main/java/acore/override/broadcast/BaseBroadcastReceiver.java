/*
 * Base receiver whose onReceive does nothing; subclasses handle intents themselves and must supply
 * their own unregistration step.
 */
package acore.override.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * 在注销的时候需要解注册广播，子类解注册的时候判断不为空。
     */
    public abstract void onUnregisterReceiver();
}
