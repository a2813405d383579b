package shadows;

import com.amap.api.maps2d.MapsInitializer;

import acore.override.QZApplication;

/**
 * The app as the tests and the start command run it: the served AMap 2D map may not fetch tiles
 * or sign in, since no host but this machine is reached here.
 */
public class TestQZApplication extends QZApplication {
    @Override
    public void onCreate() {
        MapsInitializer.setNetworkEnable(false);
        super.onCreate();
    }
}
