/*
 * Turns connectivity broadcasts into disconnect, mobile and wifi calls on one listener, calling it
 * only when the simple network type differs from the one last reported.
 */
package acore.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import acore.tools.ToolsDevice;

/**
 * Tells its listener when the connection is lost or changes to mobile data or wifi.
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {
    private NetworkStateChangeListener listener;
    /**
     * The type last reported, as ToolsDevice.getNetWorkSimpleType gives it. It starts as null, so
     * the first broadcast always reaches the listener.
     */
    private String lastType;

    public interface NetworkStateChangeListener {
        void onDisconnect();

        void onMobileConnect();

        void onWifiConnect();
    }

    public void setStateChangeListener(NetworkStateChangeListener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = ToolsDevice.getNetWorkSimpleType(context);
        // Repeated broadcasts for the same type are dropped. With no listener, lastType stays
        // unchanged.
        if (listener == null || type.equals(lastType)) return;
        lastType = type;
        if ("wifi".equals(type)) listener.onWifiConnect();
        else if ("null".equals(type)) listener.onDisconnect();
        else listener.onMobileConnect();
    }

    /**
     * Clearing lastType makes the first broadcast after the next registration report the current
     * type again.
     */
    public void onUnregisterReceiver() {
        listener = null;
        lastType = null;
    }
}
