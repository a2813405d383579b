/* Stand-in for Walle's channel reader, written for this project: this build's APK holds no channel. */
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    /** The channel written into the APK, or null without one. */
    public static String getChannel(Context context) {
        return null;
    }
}
