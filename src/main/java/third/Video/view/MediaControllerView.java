/*
 * Turns taps, key presses and player state into play/pause control, a progress bar and like
 * events. A GestureDetector sees each touch first: a confirmed single tap shows the controller and
 * toggles the player, while a double tap sets lovePending, after which each tap sends a love event
 * and restarts a 600 ms MSG_RESET_TAP timer that ends the mode. One Handler carries all timed
 * work: hiding after the show timeout, the 200 ms progress loop that runs only while playing, and
 * the tap reset. setMediaPlayer supplies the player that toggles, progress and the play icon read.
 */
package third.Video.view;

import acore.interfaces.OnClickListenerStat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pili.pldroid.player.IMediaController;
import com.dratalin.lbsvideo.R;

import java.util.Locale;

/**

 * MediaController: 媒体播放控制器

 * 单击切换播放/暂停，双击触发点赞回调

 */

@TargetApi(3)

public class MediaControllerView extends BaseMediaControllerView {

    private RelativeLayout controllerLayout;
    private ProgressBar progressBar;
    private ImageView playButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private AudioManager audioManager;
    private View rootView;
    private Runnable runnable;

    public MediaControllerView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public MediaControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {

        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself; it serves only as a null guard in updatePlayButton.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_media_control, this);

        controllerLayout = findViewById(R.id.controller_layout);
        // Starts hidden; show and hide below only flip the shown flag and never change this
        // layout's visibility.
        controllerLayout.setVisibility(GONE);

        playButton = findViewById(R.id.controller_stop_play);

        progressBar = findViewById(R.id.controller_progress_bar);

        progressBar.setVisibility(View.VISIBLE);

        currentTimeView = findViewById(R.id.current_time_text);

        totalTimeView = findViewById(R.id.total_time_text);

        // A maximum of 1000 makes the bar per-mille, matching the 1000L * position / duration step
        // in updateProgress.
        progressBar.setMax(1000);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        // A single tap is only confirmed once the double-tap window passes without a second tap,
        // so play/pause waits that long, while a double tap goes to onDoubleTap instead.
        GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {

            //  单击
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Log.i("tzy", "onSingleTapConfirmed: ");
                // While a like sequence is running, single taps neither show the controller nor
                // pause, so fast tapping for likes leaves playback alone.
                if (!lovePending) {
                    show(DEFAULT_TIMEOUT);
                    togglePlayPause();
                }
                return super.onSingleTapConfirmed(e);
            }

            // 抬起
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i("tzy", lovePending ? "heater" : "onSingleTapUp: ");
                // Each extra tap-up in like mode sends another love event and pushes the reset
                // back: with taps at 0, 400 and 900 ms the message fires at 1500 ms. The literal 3
                // is MSG_RESET_TAP.
                if (lovePending) {
                    if (showLoveCallback != null)
                        showLoveCallback.onShowLove(e);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 600);
                }
                return !lovePending;
            }

            // 双击一次
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.i("tzy", lovePending ? "heater" : "onDoubleTap: ");
                // fristDoubleTabCallback fires only on the double tap that opens a like sequence,
                // not on later ones before the reset.
                if (!lovePending) {
                    if (fristDoubleTabCallback != null)
                        fristDoubleTabCallback.onFristDoubleTab();
                }
                lovePending = true;
                if (lovePending) {
                    if (showLoveCallback != null)
                        showLoveCallback.onShowLove(e);
                    handler.removeMessages(3);
                    handler.sendEmptyMessageDelayed(3, 600);
                    return true;
                }

                return super.onDoubleTap(e);
            }
        });
        // The touch listener runs before onTouchEvent, so every touch reaches the detector first.
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    private long duration;        // 视频总时长

    private boolean shown = false;          // 控制器消失或展示

    /**
     * Milliseconds before MSG_HIDE runs after a show call.
     */
    private static final int DEFAULT_TIMEOUT = 800;       // 控制器默认时常

    private static final int PROGRESS_INTERVAL = 200;     // 定时器间隔

    private static final int MSG_HIDE = 1;          // 控制条消失/展示辨标

    private static final int MSG_SHOW_PROGRESS = 2;

    private static final int MSG_RESET_TAP = 3;

    private static final int MSG_UPDATE_PLAY = 4;

    private OnShownListener shownListener;

    private OnHiddenListener hiddenListener;

    /**
     * While true, updateProgress returns 0 without reading the player.
     */
    private boolean seeking = false;

    private IMediaController.MediaPlayerControl mediaPlayer;

    private boolean controlsEnabled = true;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_HIDE:

                    hide();

                    break;

                case MSG_SHOW_PROGRESS:

                    // The progress loop reschedules itself only while playing; once paused it
                    // stops and is restarted by the next show call.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                        long pos = updateProgress();

                        if (pos != -1) {

                            msg = handler.obtainMessage(MSG_SHOW_PROGRESS);


                            handler.sendMessageDelayed(msg, PROGRESS_INTERVAL);
                            break;
                        }
                    }
                    return true;

                case MSG_RESET_TAP:
                    lovePending = false;
                    break;
                case MSG_UPDATE_PLAY:
                    updatePlayButton();
                    break;
            }
            return false;
        }
    });

    @Override
    public void setMediaPlayer(IMediaController.MediaPlayerControl mediaPlayer) {

        this.mediaPlayer = mediaPlayer;

        // A play-button click toggles first and then shows the controller, the reverse order of a
        // confirmed single tap.
        OnClickListenerStat clickListener = new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                togglePlayPause();
                show(DEFAULT_TIMEOUT);
            }
        };
        playButton.setOnClickListener(clickListener);
        Log.i("tzy", "setMediaPlayer: once = " + once);
        if (!once) {
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always consuming keeps the rest of the gesture coming to this view even when the
        // detector returns false on ACTION_DOWN, which the tap and double-tap logic needs.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {

        return false;
    }

    /**

     * 键盘事件监听

     */

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        boolean result = true;
        int keyCode = event.getKeyCode();

        // Repeat count 0 stops a held key from toggling repeatedly; the toggle happens only on
        // ACTION_DOWN, while show runs on both down and up.
        if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {

            /*
             * 切换播放/暂停
             */

            if (event.getAction() == KeyEvent.ACTION_DOWN)
                togglePlayPause();

            show(DEFAULT_TIMEOUT);

            if (playButton != null)

                playButton.requestFocus();

        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {

            /*
             * 停止键：暂停播放
             */
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // The stop key only pauses, and only when playing; the key is still reported as
                // consumed.
                mediaPlayer.pause();
                updatePlayButton();
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {

            /*
             * 返回键 & 菜单键
             */

            hide();

        } else {

            /*
             * 展示控制器
             */

            show(DEFAULT_TIMEOUT);

            // Any other key shows the controller and then takes the normal dispatch path, whose
            // result is returned.
            result = super.dispatchKeyEvent(event);

        }

        return result;

    }

    /**

     * 播放/暂停状态切换

     */

    private void togglePlayPause() {

        // Does nothing without a player or while canPlay is false, which XHVideoTextureView sets
        // while its mobile-data prompt is pending.
        if (mediaPlayer == null || !canPlay)
            return;

        if (mediaPlayer.isPlaying()) {

            mediaPlayer.pause();
            if (clickPauseCallback != null)
                clickPauseCallback.onClickPause();
        } else {

            mediaPlayer.start();
            if (clickStartCallback != null)
                clickStartCallback.onClickStart();
        }
        updatePlayButton();

    }

    /**

     * 根据播放/暂停状态替换图标

     */

    private void updatePlayButton() {

        if(rootView==null || playButton==null)
            return ;

        // The play icon is visible only while paused; during playback the button is gone.
        if (!mediaPlayer.isPlaying()) {
            playButton.setVisibility(VISIBLE);
           playButton.setImageResource(R.drawable.play);
        } else {
            playButton.setVisibility(GONE);

        }
    }

    /**

     * 更新进度条和时间显示

     */

    private long updateProgress() {
        long position = 0;
        // Returns 0 here, which the progress loop treats as a valid position and keeps running.
        if (mediaPlayer == null || seeking) {

            return position;

        }

        position = mediaPlayer.getCurrentPosition();

        long duration = mediaPlayer.getDuration();

        if (progressBar != null) {

            if (duration > 0) {

                // Example: position 30000 and duration 120000 give 250 of 1000, a quarter of the
                // bar; a duration of 0 or less leaves the bar unchanged.
                long pos = 1000L * position / duration;   // 计算千分比

                progressBar.setProgress((int) pos);

            }

            mediaPlayer.getBufferPercentage();

        }

        this.duration = duration;

        if (totalTimeView != null)

            totalTimeView.setText(formatTime(this.duration));

        if (currentTimeView != null)

            currentTimeView.setText(formatTime(position));

        return position;
    }

    /**
     * Whole seconds only, with hours shown only when nonzero: 3725000 ms gives 01:02:05 and 65000
     * ms gives 01:05.
     */
    private static String formatTime(long timeMs) {

        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    public void showInner() {
        show();
    }

    @Override
    public void show() {

        show(DEFAULT_TIMEOUT);

    }

    /**
     * True from a double tap until MSG_RESET_TAP runs; package-private.
     */
    boolean lovePending = false;

    public void resetOnce() {
        once = false;
        playButton.setVisibility(GONE);
    }

    boolean once = false;

    public void setOnce(boolean once) {
        this.once = once;
    }

    @Override
    public void show(int timeout) {

        // Focus and the shown listener happen only on the hidden-to-shown change; repeat calls
        // just refresh progress and the hide timer.
        if (!shown) {
            if (playButton != null)
                playButton.requestFocus();

            shown = true;

            if (shownListener != null)
                shownListener.onShown();
        }

        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);  // 更新进度

        // Removing the pending hide restarts the countdown, so the controller stays up for timeout
        // ms after the latest call; 0 or less leaves it shown until hide is called.
        handler.removeMessages(MSG_HIDE);

        if (timeout > 0 )

            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);

    }

    @Override
    public void hide() {

        // Only flips the flag and notifies; the progress loop keeps running while playing.
        if (shown) {

            shown = false;
            if (hiddenListener != null)
                hiddenListener.onHidden();

        }
    }

    public void hidePlay(){
        if (playButton != null)
        playButton.setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        Log.i("tzy", "isShowing: " + shown);
        return shown;
    }

    @Override
    public void setAnchorView(View view) {

    }

    public void setShownListener(OnShownListener listener) {

        this.shownListener = listener;

    }

    public void setHiddenListener(OnHiddenListener listener) {

        this.hiddenListener = listener;

    }

    public void setShowLoveCallback(OnShowLoveCallback callback) {
        showLoveCallback = callback;
    }

    public void setFristDoubleTabCallback(OnFristDoubleTabCallback callback) {
        fristDoubleTabCallback = callback;
    }

    /**
     * All callbacks are optional and null-checked before each use.
     */
    private OnShowLoveCallback showLoveCallback;
    private OnClickStartCallback clickStartCallback;
    private OnClickPauseCallback clickPauseCallback;
    private OnFristDoubleTabCallback fristDoubleTabCallback;
    /**
     * Gets the tap's MotionEvent, so the listener can place the effect at the tap position.
     */
    public interface OnShowLoveCallback {
        void onShowLove(MotionEvent event);
    }
    public interface OnFristDoubleTabCallback {
        void onFristDoubleTab();
    }

    public interface OnShownListener {

        void onShown();
    }

    public interface OnHiddenListener {

        void onHidden();
    }

    public void setOnClickStartCallback(OnClickStartCallback callback){
        clickStartCallback = callback;
    }

    public void setOnClickPauseCallback(OnClickPauseCallback callback){
        clickPauseCallback = callback;
    }

    public interface OnClickStartCallback{
        void onClickStart();
    }

    public interface OnClickPauseCallback{
        void onClickPause();
    }

}
