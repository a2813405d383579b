/*
 * Stand-in for the AMap location SDK's client, written for this project: the device's position
 * fix comes from the settings (Java system properties) location.latitude, location.longitude,
 * location.city, location.cityCode, location.adCode and location.address. Without latitude and
 * longitude the listener gets the error that a failed fix gives.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(this::deliver);
    }

    private void deliver() {
        if (!started || listener == null) return;
        if (option.isOnceLocation()) started = false;
        listener.onLocationChanged(currentFix());
    }

    static AMapLocation currentFix() {
        AMapLocation location = new AMapLocation("lbs");
        String latitude = System.getProperty("location.latitude");
        String longitude = System.getProperty("location.longitude");
        try {
            location.setLatitude(Double.parseDouble(latitude));
            location.setLongitude(Double.parseDouble(longitude));
        } catch (NullPointerException | NumberFormatException e) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("定位失败");
            return location;
        }
        location.setCity(System.getProperty("location.city", ""));
        location.setCityCode(System.getProperty("location.cityCode", ""));
        location.setAdCode(System.getProperty("location.adCode", ""));
        location.setAddress(System.getProperty("location.address", ""));
        return location;
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
