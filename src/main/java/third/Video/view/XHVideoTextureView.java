/*
 * Hosts a PLDroid PLVideoTextureView, registers itself as every player listener and passes each
 * event on to an optional listener that callers set, so listeners can be swapped or cleared
 * without touching the player. It reacts to notify_mobile, notify_wifi and notify_disconnect
 * messages: on mobile data without traffic permission it pauses and asks through a NetStateManager
 * hint, on Wi-Fi it resumes playback that was held back, and on disconnect it pauses; start()
 * applies the same check. An attached MediaControllerView shares the canPlay gate, so its taps
 * cannot toggle playback while the prompt is pending. resetAll stops playback, restores default
 * options and drops the controller and every listener.
 */
package third.Video.view;

import acore.logic.NetStateManager;
import acore.override.helper.IObserver;
import acore.override.helper.ObserverManager;
import acore.tools.FileManager;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnImageCapturedListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.xh.manager.DialogManager;

public class XHVideoTextureView extends RelativeLayout implements IObserver, PLOnAudioFrameListener, PLOnBufferingUpdateListener, PLOnCompletionListener, PLOnErrorListener, PLOnImageCapturedListener, PLOnInfoListener, PLOnPreparedListener, PLOnSeekCompleteListener, PLOnVideoFrameListener, PLOnVideoSizeChangedListener {
    /**
     * Log tag for player events.
     */
    public static final String TAG = XHVideoTextureView.class.getSimpleName();
    public XHVideoTextureView(Context context) {
        super(context);
        initPlayer();
    }
    public XHVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }
    public XHVideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPlayer();
    }
    /**
     * Same value as LayoutParams.MATCH_PARENT.
     */
    private static final int MATCH_PARENT_SIZE = -1;
    private PLVideoTextureView videoView;
    /**
     * Caller-supplied targets for the forwarded player events; a null field drops its event.
     */
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnErrorListener errorListener;
    private PLOnSeekCompleteListener seekCompleteListener;
    private PLOnBufferingUpdateListener bufferingUpdateListener;
    private PLOnVideoSizeChangedListener videoSizeChangedListener;
    private PLOnInfoListener infoListener;
    private PLOnImageCapturedListener imageCapturedListener;
    private PLOnAudioFrameListener audioFrameListener;
    private PLOnVideoFrameListener videoFrameListener;
    /**
     * Package-private; the controller that setCanPlay updates, kept after resetAll removes its
     * view.
     */
    MediaControllerView mediaController;
    /**
     * The latest network hint dialog, cancelled on Wi-Fi and on detach.
     */
    private DialogManager dialogManager;
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops network notifications and dismisses any open hint so it does not outlive
        // the view.
        ObserverManager.unRegisterObserver(this);
        if (dialogManager != null)
            dialogManager.cancel();
        dialogManager = null;
    }

    @Override
    public void notify(String name, Object sender, Object loadType) {
        // sender must be a non-null String: another type fails the cast and a null makes the
        // string switch throw NullPointerException; unknown values do nothing.
        String where = (String) sender;
        switch (where) {
            case "notify_mobile":
                // Only when mobile traffic is not allowed: the controller is blocked, playback
                // paused and the user asked.
                if (!NetStateManager.trafficAllowed) {
                    setCanPlay(false);
                    pause();
                    dialogManager = NetStateManager.showIgnoreNonWifiHint(new NetStateManager.OnHintCallback() {
                        @Override
                        public void onResult(boolean result) {
                            // The answer becomes the canPlay gate; on yes, start() runs its own
                            // network check again.
                            setCanPlay(result);
                            if (result)
                                start();
                        }
                    });
                }
                break;
            case "notify_wifi":
                // On Wi-Fi a pending hint is dismissed.
                if (dialogManager!=null)
                    dialogManager.cancel();
                // Resumes only under the mobile-data rule and when nothing plays, unblocking the
                // controller first so its taps work again.
                if (!NetStateManager.trafficAllowed && !isPlaying()) {
                    setCanPlay(true);
                    start();
                }
                break;
            case "notify_disconnect":
                // Nothing here restarts playback on reconnect other than the notify_wifi case.
                pause();
                break;
        }
    }

    private void initPlayer() {
        // The player fills the width with content height, centred in a FrameLayout that fills this
        // view; later-added views sit above it.
        videoView = new PLVideoTextureView(getContext());
        FrameLayout frameLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams textureLayoutParms = new FrameLayout.LayoutParams(MATCH_PARENT_SIZE, FrameLayout.LayoutParams.WRAP_CONTENT);
        textureLayoutParms.gravity = Gravity.CENTER;
        frameLayout.addView(videoView, textureLayoutParms);
        addView(frameLayout, new LayoutParams(MATCH_PARENT_SIZE, MATCH_PARENT_SIZE));
        AVOptions options = new AVOptions();
        // Defaults are applied before the listeners are registered.
        setAVOptions(options);
        // Registering this view once for every callback lets the setters below change targets
        // without touching the player.
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnImageCapturedListener(this);
        videoView.setOnAudioFrameListener(this);
        videoView.setOnVideoFrameListener(this);
    }

    public void resetAll() {
        // Playback stops before the options are reset, and the no-op controller replaces the old
        // one so the player no longer drives it.
        videoView.stopPlayback();
        AVOptions options = new AVOptions();
        setAVOptions(options);
        videoView.setMediaController(emptyController);
        if (mediaController!=null) {
            removeView(mediaController);
        }
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        seekCompleteListener = null;
        bufferingUpdateListener = null;
        videoSizeChangedListener = null;
        infoListener = null;
        imageCapturedListener = null;
        audioFrameListener = null;
        videoFrameListener = null;
    }


    /**
     * A null controller is ignored; unlike addMediaControllerView this does not add the view to
     * the layout.
     */
    public void setMediaController(MediaControllerView controller) {
        if (controller!=null) {
            mediaController = controller;
            videoView.setMediaController(controller);
        }
    }

    public void addMediaControllerView(MediaControllerView controller) {
        if (controller!=null) {
            mediaController = controller;
            videoView.setMediaController(controller);
            // Added after the video frame, so the controller covers the whole view on top of the
            // picture and receives its touches first.
            RelativeLayout.LayoutParams layoutParams = new LayoutParams(MATCH_PARENT_SIZE, MATCH_PARENT_SIZE);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(controller, layoutParams);
        }
    }


    public void setDRMKey(String key) {
        // A null or empty key is ignored; otherwise the key's bytes in the platform default
        // charset are sent as drm-key, together with the fixed defaults setAVOptions adds.
        if (!TextUtils.isEmpty(key)) {
            AVOptions options = new AVOptions();
            options.setByteArray("drm-key", key.getBytes());
            setAVOptions(options);
        }

    }

    public void setAVOptions(AVOptions options) {
        if (options==null)
            options = new AVOptions();
        // These fixed values are written after the caller's, so they replace any same-named keys
        // the caller set; timeout here is 10 * 1000 = 10000.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 0);
        options.setInteger("mediacodec", 0);
        options.setInteger("log-level", 0);
        options.setInteger("open-retry-times", 2);
        options.setString("cache-dir", FileManager.getSDVideoCacheDir());
        if (videoView!=null)
            videoView.setAVOptions(options);
    }

    String videoPath;

    public void setVideoPath(String path) {
        // Kept so getVideoPath can return it; the player gets the same path.
        videoPath = path;
        videoView.setVideoPath(videoPath);
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Looping is set on the player directly and not kept here.
     */
    public void setLooping(boolean isLooping) {
        videoView.setLooping(isLooping);
    }

    public void start() {
        // Playback is held back only when traffic is not allowed and the network type string is
        // neither "wifi" nor "null"; on Wi-Fi, or with trafficAllowed true, it starts at once.
        if (!NetStateManager.trafficAllowed && !"wifi".equals(ToolsDevice.getNetWorkSimpleType(getContext())) && !"null".equals(ToolsDevice.getNetWorkSimpleType(getContext()))) {
            setCanPlay(false);
            dialogManager = NetStateManager.showIgnoreNonWifiHint(new NetStateManager.OnHintCallback() {
                @Override
                public void onResult(boolean result) {
                    // On yes, start() recurses to re-check and the controller is shown; on no,
                    // canPlay stays false.
                    setCanPlay(result);
                    if (result) {
                        start();
                        if (mediaController != null)
                            mediaController.show();
                    }
                }
            });
        } else {
            // Clearing stopped lets the next stop() call reach the player again.
            stopped = false;
            videoView.start();
        }
    }

    /**
     * No-op without a controller; the flag is read by MediaControllerView.togglePlayPause.
     */
    private void setCanPlay(boolean result) {
        if (mediaController != null) {
            mediaController.setCanPlay(result);
        }
    }

    public void pause() {
        videoView.pause();
    }

    boolean stopped = false;

    /**
     * Repeated calls stop the player once until start() clears the flag.
     */
    public void stop() {
        if (stopped)
            return;
        stopped = true;

        videoView.stopPlayback();
    }

    public boolean isPlaying(){return videoView.isPlaying();}

    @Override
    public void onPrepared(int i) {
        Log.i(TAG, "onPrepared: " + i);

        if (preparedListener!=null)
        preparedListener.onPrepared(i);

    }

    @Override
    public void onBufferingUpdate(int i) {
        // Buffering, size, seek, info, capture and frame callbacks pass through unchanged when a
        // listener is set and are dropped otherwise.
        if (bufferingUpdateListener!=null)
            bufferingUpdateListener.onBufferingUpdate(i);
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {
        if (videoSizeChangedListener!=null)
            videoSizeChangedListener.onVideoSizeChanged(i,i1);
    }

    @Override
    public void onSeekComplete() {

        Log.i(TAG, "onSeekComplete: ");
        if (seekCompleteListener!=null)
        seekCompleteListener.onSeekComplete();
    }

    @Override
    public void onCompletion() {
        Log.i(TAG, "onCompletion: ");

        if (this.completionListener!=null)
        this.completionListener.onCompletion();
    }

    @Override
    public boolean onError(int i) {
        // Returns false whether or not a listener is set; the listener's own return value is
        // discarded.
        Log.i(TAG, "onError: " + i);
        if (errorListener!=null)
            errorListener.onError(i);
        else
            return false;
        return false;
    }

    @Override
    public void onInfo(int what, int extra) {
        if (infoListener!=null)
            infoListener.onInfo(what, extra);
    }

    @Override
    public void onImageCaptured(byte[] bytes) {
        if (imageCapturedListener!=null)
            imageCapturedListener.onImageCaptured(bytes);
    }

    @Override
    public void onAudioFrameAvailable(byte[] bytes, int i, int i1, int i2, int i3, long l) {
        if (audioFrameListener!=null)
            audioFrameListener.onAudioFrameAvailable(bytes,i,i1,i2,i3,l);
    }

    @Override
    public void onVideoFrameAvailable(byte[] bytes, int i, int i1, int i2, int i3, long l) {
        if (videoFrameListener!=null)
            videoFrameListener.onVideoFrameAvailable(bytes,i,i1,i2,i3,l);
    }

    public void setOnPreparedListener(PLOnPreparedListener onPreparedListener) {
       this.preparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(PLOnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(PLOnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.videoSizeChangedListener = onVideoSizeChangedListener;
    }

    public void setOnInfoListener(PLOnInfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    public void setOnImageCapturedListener(PLOnImageCapturedListener onImageCapturedListener) {
        this.imageCapturedListener = onImageCapturedListener;
    }

    public void setOnAudioFrameListener(PLOnAudioFrameListener onAudioFrameListener) {
        this.audioFrameListener = onAudioFrameListener;
    }

    public void setOnVideoFrameListener(PLOnVideoFrameListener onVideoFrameListener) {
        this.videoFrameListener = onVideoFrameListener;
    }

    /**
     * A controller that ignores every call and never reports showing, installed by resetAll in
     * place of the real one.
     */
    IMediaController emptyController = new IMediaController() {
        @Override
        public void setMediaPlayer(MediaPlayerControl player) {

        }

        @Override
        public void show() {

        }

        @Override
        public void show(int timeout) {

        }

        @Override
        public void hide() {

        }

        @Override
        public boolean isShowing() {
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {

        }

        @Override
        public void setAnchorView(View view) {

        }
    };

    private boolean userPaused = false;
    private static long lastTime = 0;
}
