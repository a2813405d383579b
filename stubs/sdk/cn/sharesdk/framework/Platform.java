/*
 * Stand-in for ShareSDK's platform (a share service), written for this project: no service is
 * reached; a share is written to the log and ends in the listener's success callback.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;
    private final String name;
    private PlatformActionListener listener;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) { params.put("title", title); }
        public void setText(String text) { params.put("text", text); }
        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
        public void setUrl(String url) { params.put("url", url); }
        public void setShareType(int shareType) { params.put("shareType", shareType); }

        @Override
        public String toString() { return params.toString(); }
    }

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + name + ": " + params);
        // ShareSDK reports the real service's outcome; this stub always ends in onComplete with an
        // empty result map, after the main looper runs the posted task.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        });
    }
}
