package acore.override;

import android.app.Application;

import acore.override.helper.XHActivityManager;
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
    }
}
