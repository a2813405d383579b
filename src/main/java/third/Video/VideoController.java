/*
 * Keeps one process-wide XHVideoTextureView, created on the first request from the caller's
 * application context and handed back on every later call.
 */
package third.Video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import third.Video.view.XHVideoTextureView;

public class VideoController {
    private volatile XHVideoTextureView videoView;
    private static final VideoController sInstance = new VideoController();

    public static VideoController getInstance() {
        return sInstance;
    }

    /**
     * Returns null only when no view exists yet and context is null; the volatile field with the
     * locked second check builds at most one view.
     */
    @Nullable
    public XHVideoTextureView getVideoView(@NonNull Context context) {
        if (videoView == null) {
            synchronized (VideoController.class) {
                if (videoView == null) {
                    if (context == null) return null;
                    videoView = new XHVideoTextureView(context.getApplicationContext());
                }
            }
        }
        return videoView;
    }

}
