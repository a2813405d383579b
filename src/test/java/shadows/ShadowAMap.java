package shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The served AMap 2D map finds "my location" through AMap's own network service, which can't be
 * reached here: the map shows no location dot in the tests and the start command.
 */
@Implements(className = "com.amap.api.maps2d.AMap", isInAndroidSdk = false)
public class ShadowAMap {
    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
    }
}
