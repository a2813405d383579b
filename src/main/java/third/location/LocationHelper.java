/*
 * Wraps the AMap location SDK in a lazily created singleton that runs one-shot, high-accuracy
 * location requests and caches the last successful fix. startLocationOnce builds the client on its
 * first call, then on every call installs a listener that updates the cache before it calls the
 * caller's callback. getLatitude and getLongitude, and their static shortcuts, read that cache.
 * Separately, autoCheckGPS combines checkGPSIsOpen with openGPSSetting, which prompts the user to
 * open the system location settings.
 */
package third.location;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dratalin.lbsvideo.R;

/**
 * 高德定位能力支持
 */
public class LocationHelper {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly
     * constructed object.
     */
    private static volatile LocationHelper instance = null;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption = null;

    private AMapLocation location;
    private AMapLocationListener locationListener;

    private LocationHelper() {
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setOnceLocationLatest(true);

        // Every successful result is cached here, so getLatitude and getLongitude return the latest fix.
        locationListener = (AMapLocation location) -> {
            // An error code of 0 marks a successful result, so null or failed results leave the
            // previously cached fix in place.
            if (location != null && location.getErrorCode() == 0) {
                this.location = location;
            }
        };
    }

    public static LocationHelper getInstance() {
        // Checked again inside the lock, so two threads that both saw null still create only one
        // instance.
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 单次定位，并取得监听结果。
     * @param context
     * @param callback
     */
    public void startLocationOnce(@NonNull Context context, ValueCallback<AMapLocation> callback) {
        if (context != null) {
            // The client lives as long as the singleton, so it is given the application context
            // rather than a possibly short-lived Activity.
            Context applicationContext = context;
            if (!(context instanceof Application)){
                applicationContext = context.getApplicationContext();
            }
            // The client and its options are set up only on the first call, so the once-location
            // flag is applied here and later calls reuse the same client.
            if (locationClient == null) {
                locationClient = new AMapLocationClient(applicationContext);
                locationOption.setOnceLocation(true);
                locationClient.setLocationOption(locationOption);
            }
            // The listener is replaced on every call, so only the most recent caller's callback
            // gets the result. That callback also receives null and failed results unfiltered,
            // while the cache is already updated when a success reaches it.
            locationClient.setLocationListener((AMapLocation location) -> {
                locationListener.onLocationChanged(location);
                if (callback != null) {
                    callback.onReceiveValue(location);
                }
            });
            // Stopping first makes a call made while a request is still running restart it instead
            // of being ignored.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    public double getLatitude() {
        // Returns 0 until a successful fix arrives, which looks the same as a real zero
        // coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public static double Latitude() {
        return LocationHelper.getInstance().getLatitude();
    }

    public static double Longitude() {
        return LocationHelper.getInstance().getLongitude();
    }

    /**
     * 检测GPS定位服务是否打开, 如果没打开, 则跳转至设置界面
     *
     * @param context
     */
    public static boolean autoCheckGPS(@NonNull Context context) {
        // Returns false right after showing the prompt, without waiting for the user's choice.
        if (checkGPSIsOpen(context)) {
            return true;
        }

        openGPSSetting(context);
        return false;
    }

    /**
     * 判断GPS是否开启
     * @param context
     * @return true表示开启
     */
    public static boolean checkGPSIsOpen(@NonNull Context context) {
        if (context == null) {
            return false;
        }
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only the GPS provider is checked, so network-based location being on still yields false.
        return gps;
    }

    /**
     * 提示跳转到设置界面
     *
     * @param context
     */
    public static void openGPSSetting(@NonNull final Context context) {
        // The dialog needs a live Activity, so any other context, or an Activity that is
        // finishing, gets no prompt at all.
        if (context == null || !(context instanceof Activity) || ((Activity)context).isFinishing()) {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.gps_notify_title)
                .setMessage(R.string.gps_notify_message)
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                    })
                .setPositiveButton(R.string.sure, (DialogInterface dialog, int which) -> {
                        dialog.dismiss();
                        // Opens the system location settings screen from the Activity that showed
                        // the dialog.
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    })
                .setCancelable(false)
                .show();
    }

    /**
     * Callback interface for delivering the ValueType.
     */
    public interface ValueCallback<T> {
        /**
         * Called with the produced value.
         *
         * @param value The value that is produced.
         */
        void onReceiveValue(T value);
    }
}
