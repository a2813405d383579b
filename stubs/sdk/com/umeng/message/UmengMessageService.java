/*
 * Stand-in for Umeng's push message service, written for this project: no push server is reached;
 * a run hands a message to the app by starting its subclass with the message JSON in the extra
 * "body", which reaches onMessage.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengMessageService extends IntentService {

    public UmengMessageService() {
        super("UmengMessageService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) onMessage(this, intent);
    }

    public abstract void onMessage(Context context, Intent intent);
}
