/*
 * Application subclass whose onCreate only runs the default startup.
 */
package com.norletix.application;

import android.app.Application;

public class MediaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
