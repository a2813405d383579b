/* Stand-in for Umeng's push service (PushAgent), written for this project: no push server is reached. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
    }

    /** The device token a push registration gives; "" before one. */
    public String getRegistrationId() {
        return "";
    }
}
