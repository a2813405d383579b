package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.LocationSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The served AMap 2D map finds "my location" through AMap's own network service, which can't be
 * reached here: a map left with that source shows no location dot in the tests and the start
 * command. A map given its own location source (the place picker's) keeps it.
 */
@Implements(className = "com.amap.api.maps2d.AMap", isInAndroidSdk = false)
public class ShadowAMap {
    @RealObject
    private AMap map;
    private boolean ownSource;

    @Implementation
    protected void setLocationSource(LocationSource source) {
        ownSource = source != null;
        reflector(AMapReflector.class, map).setLocationSource(source);
    }

    @Implementation
    protected void setMyLocationEnabled(boolean enabled) {
        if (ownSource) reflector(AMapReflector.class, map).setMyLocationEnabled(enabled);
    }

    @ForType(AMap.class)
    interface AMapReflector {
        @Direct
        void setLocationSource(LocationSource source);

        @Direct
        void setMyLocationEnabled(boolean enabled);
    }
}
