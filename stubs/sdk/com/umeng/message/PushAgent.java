/*
 * Stand-in for Umeng's push service (PushAgent), written for this project: no push server is
 * reached. Registration hands out a device token made on the device, and dispatchMessage lets a
 * run hand a push message (its JSON) to the app's message service, as a push would arrive.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String registrationId = "";
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent(context);
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registrationId = UUID.randomUUID().toString().replace("-", "");
        if (callback != null) callback.onSuccess(registrationId);
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void onAppStart() {
    }

    /** The device token of the registration; "" before one. */
    public String getRegistrationId() {
        return registrationId;
    }

    /** Hands a push message (its JSON, with "body": {"title", "text", "custom"}) to the message service. */
    public void dispatchMessage(String messageJson) {
        if (serviceClass == null) return;
        context.startService(new Intent(context, serviceClass).putExtra("body", messageJson));
    }
}
