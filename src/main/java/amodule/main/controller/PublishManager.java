/*
 * Runs one video publish at a time and passes its progress to registered listeners. publish()
 * marks the manager busy, registers the bean itself as a listener and tells all listeners the
 * publish started. It then either posts the form fields to the publish API or, when an upload URL
 * is missing, fails on the main thread. The single response handler reports the outcome to every
 * listener, removes the bean and clears the busy flag.
 */
package amodule.main.controller;

import acore.override.QZApplication;
import acore.tools.StringManager;

import amodule.main.db.video.PublishVideoBean;

import android.support.annotation.NonNull;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishManager {
    /**
     * True from the start of publish() until its response handler runs; while set, further
     * publish() calls return at once, register nothing and fire no callback.
     */
    private boolean publishing;
    /**
     * Listeners told of start and end; registration ignores null and an already registered
     * listener.
     */
    private List<OnPublishCallback> callbacks;

    private static volatile PublishManager instance;

    private PublishManager() {
        publishing = false;
        callbacks = new ArrayList<>();
    }

    /**
     * Double-checked lazy creation: the volatile field lets the unlocked first check see a fully
     * built instance, and the lock makes sure only one is created.
     */
    public static PublishManager getInstance() {
        if (instance == null) {
            synchronized (PublishManager.class) {
                if (instance == null) {
                    instance = new PublishManager();
                }
            }
        }
        return instance;
    }

    public boolean isPublishing() {
        return publishing;
    }

    public void publish(final PublishVideoBean bean) {
        synchronized (PublishManager.class) {
            if (publishing) return;
            publishing = true;
            // The bean is a listener only for this publish; the response handler removes it again,
            // while listeners registered elsewhere stay.
            registOnPublishCallback(bean);
            notifyOnStart();
            LinkedHashMap<String, String> infoMap = new LinkedHashMap<>();
            infoMap.put("content", bean.contentText);
            infoMap.put("videoUrl", bean.videoRemoteUrl);
            infoMap.put("imgUrl", bean.coverRemoteUrl);
            JSONObject addressObj = new JSONObject();
            try {
                addressObj.put("address", bean.addressName);
                addressObj.put("addressDetail", bean.addressDesc);
                addressObj.put("latitude", String.valueOf(bean.latitude));
                addressObj.put("longitude", String.valueOf(bean.longitude));
                // If locationJson is not valid JSON the exception is caught: address,
                // addressDetail, latitude and longitude already put remain, only detail is left
                // out, and the publish still goes ahead.
                addressObj.put("detail", new JSONObject(bean.locationJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            infoMap.put("address", addressObj.toString());
            infoMap.put("tags", bean.tags);
            infoMap.put("width", String.valueOf(bean.videoWidth));
            infoMap.put("height", String.valueOf(bean.videoHeight));
            infoMap.put("bitData", String.valueOf(bean.bitData));
            InternetCallback answer = new InternetCallback() {
                @Override
                public void loaded(int flag, String url, Object o) {
                    // Flags of 50 or more are parsed as a reply, and the first map's state must
                    // equal "2" for success; type, typeCode and the cover URL then go to
                    // listeners. Any other state or a lower flag ends with an empty failed
                    // response and a toast.
                    if (flag >= 50) {
                        Map<String, String> map = StringManager.getFirstMap(o);
                        if ("2".equals(map.get("state"))) {
                            notifyOnEnd(new PublishResponse(true, map.get("type"), map.get("typeCode"), bean.coverRemoteUrl));
                        } else {
                            notifyOnEnd(new PublishResponse(false, "", "", ""));
                            Toast.makeText(QZApplication.in(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(QZApplication.in(), R.string.publish_failed, Toast.LENGTH_SHORT).show();
                        notifyOnEnd(new PublishResponse(false, "", "", ""));
                    }
                    unregistOnPublishCallback(bean);
                    // Cleared last, after listeners are told and the bean removed, so
                    // isPublishing() still returns true inside a listener's onEnd.
                    publishing = false;
                }
            };
            // A failed upload leaves a URL empty: the publish then fails as a failed request does,
            // on a later turn of the main thread, and nothing is posted.
            if (TextUtils.isEmpty(bean.videoRemoteUrl) || TextUtils.isEmpty(bean.coverRemoteUrl))
                new Handler(Looper.getMainLooper()).post(() -> answer.loaded(0, StringManager.API_PUBLISH, ""));
            else ReqEncyptInternet.in().doPostEncypt(StringManager.API_PUBLISH, infoMap, answer);
        }
    }

    public void registOnPublishCallback(OnPublishCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregistOnPublishCallback(OnPublishCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    public void notifyOnPreStart() {
        for (OnPublishCallback callback : callbacks) {
            callback.onPreStart();
        }
    }

    public void notifyOnStart() {
        for (OnPublishCallback callback : callbacks) {
            callback.onStart();
        }
    }

    public void notifyOnEnd(PublishResponse response) {
        for (OnPublishCallback callback : callbacks) {
            callback.onEnd(response);
        }
    }

    /**
     * publish() itself fires only onStart and onEnd; onPreStart is fired only through
     * notifyOnPreStart.
     */
    public interface OnPublishCallback {
        void onPreStart();
        void onStart();
        void onEnd(@NonNull PublishResponse response);
    }
}
