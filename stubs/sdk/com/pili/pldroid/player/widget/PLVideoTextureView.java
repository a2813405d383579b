/*
 * Stand-in for the PLDroid player's video view (a renderer), written for this project. It draws
 * nothing and plays its source as a clock: a local file, or an http address that answers, is
 * prepared (with its length from the file's metadata, else from the setting player.duration in
 * milliseconds, 10 s by default), shows its first frame (info 3), moves its position and completes,
 * or starts again when looping. A source that can't be read calls the error listener.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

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

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Nothing is decoded or drawn, and there is no seekTo. The position is elapsed uptime since start,
 * carried across pauses through position and startedAt.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    public static final int ERROR_CODE_IO_ERROR = -3;
    private static final long TICK = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLOnPreparedListener onPrepared;
    private PLOnCompletionListener onCompletion;
    private PLOnErrorListener onError;
    private PLOnInfoListener onInfo;
    private PLOnBufferingUpdateListener onBuffering;
    private String path;
    private boolean looping, prepared, preparing, playing;
    private long duration, position, startedAt;
    private int generation;
    private final Runnable tick = this::tick;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) { onPrepared = listener; }
    public void setOnCompletionListener(PLOnCompletionListener listener) { onCompletion = listener; }
    public void setOnErrorListener(PLOnErrorListener listener) { onError = listener; }
    /**
     * The seek-complete, size-change, image, audio-frame and video-frame listeners and
     * setAVOptions are discarded. This view decodes no frames, so none of them is ever called,
     * unlike in PLDroid.
     */
    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) { }
    public void setOnBufferingUpdateListener(PLOnBufferingUpdateListener listener) { onBuffering = listener; }
    public void setOnVideoSizeChangedListener(PLOnVideoSizeChangedListener listener) { }
    public void setOnInfoListener(PLOnInfoListener listener) { onInfo = listener; }
    public void setOnImageCapturedListener(PLOnImageCapturedListener listener) { }
    public void setOnAudioFrameListener(PLOnAudioFrameListener listener) { }
    public void setOnVideoFrameListener(PLOnVideoFrameListener listener) { }
    public void setAVOptions(AVOptions options) { }
    public void setLooping(boolean looping) { this.looping = looping; }

    public void setMediaController(IMediaController controller) {
        if (controller != null) controller.setMediaPlayer(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        this.path = path;
    }

    @Override
    public void start() {
        if (path == null) return;
        if (prepared && position >= duration) position = 0;
        playing = true;
        if (prepared) run();
        else if (!preparing) prepare();
    }

    private void prepare() {
        preparing = true;
        final int current = generation;
        final String source = path;
        new Thread(() -> {
            long length = measure(source);
            handler.post(() -> {
                if (current != generation) return;
                preparing = false;
                if (length < 0) {
                    playing = false;
                    if (onError != null) onError.onError(ERROR_CODE_IO_ERROR);
                    return;
                }
                prepared = true;
                duration = length;
                // The prepared time passed here is always 0. PLDroid passes the milliseconds that
                // preparing took.
                if (onPrepared != null) onPrepared.onPrepared(0);
                // Buffering is reported once, straight at 100 per cent, because nothing is
                // downloaded or buffered.
                if (onBuffering != null) onBuffering.onBufferingUpdate(100);
                if (playing) {
                    run();
                    if (onInfo != null) onInfo.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }).start();
    }

    /** The source's length in milliseconds, or -1 when it can't be read. */
    private static long measure(String source) {
        try {
            // An http source counts as playable when a single GET answers 2xx. PLDroid instead
            // streams and decodes the source.
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setRequestMethod("GET");
                int code = connection.getResponseCode();
                connection.disconnect();
                if (code / 100 != 2) return -1;
            } else if (!new File(source.replaceFirst("^file://", "")).isFile()) {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }
        long length = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(source.replaceFirst("^file://", ""));
            String text = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (text != null) length = Long.parseLong(text);
            retriever.release();
        } catch (Exception ignored) {
        }
        return length > 0 ? length : Long.parseLong(System.getProperty("player.duration", "10000"));
    }

    private void run() {
        startedAt = SystemClock.uptimeMillis() - position;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK);
    }

    private void tick() {
        if (!playing) return;
        position = SystemClock.uptimeMillis() - startedAt;
        if (position < duration) {
            handler.postDelayed(tick, TICK);
        } else if (looping) {
            position = 0;
            run();
        } else {
            position = duration;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion();
        }
    }

    @Override
    public void pause() {
        if (playing && prepared) position = SystemClock.uptimeMillis() - startedAt;
        playing = false;
        handler.removeCallbacks(tick);
    }

    public void stopPlayback() {
        generation++;
        playing = prepared = preparing = false;
        position = duration = 0;
        handler.removeCallbacks(tick);
    }

    @Override
    public boolean isPlaying() { return playing && prepared; }

    @Override
    public long getDuration() { return duration; }

    @Override
    public long getCurrentPosition() { return playing && prepared ? Math.min(duration, SystemClock.uptimeMillis() - startedAt) : position; }

    @Override
    public int getBufferPercentage() { return prepared ? 100 : 0; }
}
