/*
 * Part of the stand-in for the AMap search service, written for this project: names a point after
 * the nearest place of the table (Places); answers on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The search runs on the calling thread and ignores the query's radius, so the nearest row
     * answers however far away it is, always with success. AMap searches in the background and
     * only within the radius.
     */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : Places.rows()) {
            double distance = Places.distance(query.getPoint(), Places.point(row));
            if (distance < best) {
                best = distance;
                nearest = row;
            }
        }
        String[] row = nearest;
        RegeocodeAddress address = new RegeocodeAddress(row[1], "中国", row[4], row[5], row[6], row[7], row[8]);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onRegeocodeSearched(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
