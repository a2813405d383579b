package shadows;

import org.robolectric.shadows.ShadowChoreographer;

import com.amap.api.maps2d.MapsInitializer;

import acore.override.QZApplication;

/**
 * The app as the tests and the start command run it: the served AMap 2D map may not fetch tiles
 * or sign in, since no host but this machine is reached here. Frames wait for the clock to move,
 * so that the feed's endless loading sweep does not keep an idle looper busy for ever.
 */
public class TestQZApplication extends QZApplication {
    @Override
    public void onCreate() {
        MapsInitializer.setNetworkEnable(false);
        ShadowChoreographer.setPaused(true);
        super.onCreate();
    }
}
