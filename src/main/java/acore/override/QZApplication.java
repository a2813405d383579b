/*
 * The application object: it publishes itself through in() and then sets up, in order, activity
 * tracking, image loading, the debug API address, automatic login and push registration.
 */
package acore.override;

import android.app.Application;
import android.util.Log;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import acore.logic.LoginManager;
import acore.override.helper.XHActivityManager;
import amodule.debug.DebugActivity;
import obtarel.basic.LoadImage;
import third.push.umeng.UMPushService;

public class QZApplication extends Application {
    /**
     * Null until onCreate runs, so in() must not be called earlier.
     */
    private static QZApplication instance;

    public static QZApplication in() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first because later steps, and the helpers they call such as FileManager.getDataDir,
        // reach the application through in().
        instance = this;
        // After this, XHActivityManager hears every activity lifecycle event, which
        // AppCommon.openUrl relies on.
        registerActivityLifecycleCallbacks(XHActivityManager.getInstance());
        LoadImage.init(this);
        DebugActivity.loadDebugApiUrl(this);
        LoginManager.autoLogin();
        registerPush();
    }

    private void registerPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        // Push messages are handed to UMPushService.
        pushAgent.setPushIntentServiceClass(UMPushService.class);
        // The outcome of registration is only logged; startup does not wait for it.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i("push", "registered: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.w("push", "not registered: " + code + " " + message);
            }
        });
    }
}
