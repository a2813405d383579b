package acore.override;

import android.app.Application;

import acore.logic.LoginManager;
import acore.override.helper.XHActivityManager;
import amodule.debug.DebugActivity;
import obtarel.basic.LoadImage;

public class QZApplication extends Application {
    private static QZApplication instance;

    public static QZApplication in() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(XHActivityManager.getInstance());
        LoadImage.init(this);
        DebugActivity.loadDebugApiUrl(this);
        LoginManager.autoLogin();
    }
}
