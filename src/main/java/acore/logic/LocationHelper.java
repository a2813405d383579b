/*
 * Keeps a single shared instance that owns an AMap location client set up for one high-accuracy
 * fix, and caches the latest result it receives. startLocationOnce creates the client on first use
 * with the application context, then restarts a request on every call; each result is stored first
 * and then passed to the optional callback. Latitude and Longitude read that cached result. The
 * GPS helpers ask LocationManager whether the GPS provider is on and, from a live Activity, show a
 * dialog that opens the system location settings.
 */
package acore.logic;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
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
 * 定位帮助类
 */
public class LocationHelper {

    /**
     * volatile is what makes the double-checked locking in getInstance work, so another thread
     * never sees a partly constructed instance.
     */
    private volatile static LocationHelper instance = null;   //单例

    private AMapLocationClient locationClient;
    /**
     * Shared by every request; setOnceLocation is applied only when the client is first built.
     */
    private AMapLocationClientOption clientOption = new AMapLocationClientOption();

	private AMapLocationListener locationListener;
	private AMapLocation location;

	private LocationHelper() {
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        clientOption.setOnceLocationLatest(true);

		// Only caches the latest fix, so getLatitude and getLongitude return the most recent
		// result.
		locationListener = aMapLocation -> location = aMapLocation;
	}

	public static LocationHelper getInstance() {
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
	 * 开始单次定位
	 * @param context
	 * @param callback
	 */
	public void startLocationOnce(@NonNull Context context, final ValueCallback<AMapLocation> callback) {
		if(context != null) {
			// Using the application context keeps the long-lived client from holding on to an
			// Activity.
			if(!(context instanceof Application)){
				context = context.getApplicationContext();
			}

			// Built once; later calls reuse it and ignore whatever context they pass.
			if (locationClient == null) {
				locationClient = new AMapLocationClient(context);

				clientOption.setOnceLocation(true);
				locationClient.setLocationOption(clientOption);
			}

			locationClient.setLocationListener(location -> {
				locationListener.onLocationChanged(location);
				if(callback != null){
					callback.onReceiveValue(location);
				}
			});

			// Stopping first means a repeated call starts a fresh request instead of adding to a
			// running one.
			locationClient.stopLocation();
			locationClient.startLocation();
		}
	}

	public double getLatitude() {
		// 0 until the first fix arrives, so a real position of 0 cannot be told apart from having
		// no fix.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

    /**
     * 获取纬度
     *
     * @return 纬度
     */
    public static double Latitude() {
        return getInstance().getLatitude();
    }

    /**
     * 获取经度
     *
     * @return 经度
     */
    public static double Longitude() {
        return getInstance().getLongitude();
    }

    /**
     * 检查GPS定位是否开启，未开启时弹窗引导用户去设置
     *
     * @param context
     * @return true 已开启, false 未开启
     */
    public static boolean autoCheckGPS(@NonNull Context context) {
        // Stays false whenever GPS is off, even if the user goes on to enable it from the dialog.
        boolean result = false;

        if (checkGPSIsOpen(context)) {
            result = true;
        } else {
            openGPSSetting(context);
        }

        return result;
    }

    public static boolean checkGPSIsOpen(@NonNull Context context) {
        if (context == null) {
            return false;
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on still gives false.
        boolean detect = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return detect;
    }

    /**
     * 弹窗引导用户打开GPS设置
     *
     * @param context
     */
    public static void openGPSSetting(@NonNull Context context) {
        // Outside a non-finishing Activity nothing is shown.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context).setTitle(R.string.gps_notify_title).setMessage(R.string.gps_notify_message)
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(R.string.sure, (dialog, which) -> {
                        dialog.dismiss();
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }).setCancelable(false).show();
        }
    }

	public interface ValueCallback<T> {
		void onReceiveValue(T value);
	}
}
