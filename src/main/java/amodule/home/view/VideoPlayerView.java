/*
 * A feed item view that shows a cover image, plays the clip whose URL it takes from the item data,
 * and reports play statistics. setData binds a data map and resets the per-item counters. start()
 * builds or reuses a texture video view inside videoLayout, then starts it with a loading
 * animation and a delayed watchdog. pause() and stop() end playback, and stop() also releases the
 * video view and writes a statistics record. The info listener, the Handler watchdog and stop()
 * all read and write the same state: isLoading, paused, startTime and playCount. setData must run
 * before start(), because start() reads data and videoPath.
 */
package amodule.home.view;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.logic.LoginManager;
import acore.override.view.BaseItemView_Java;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;
import acore.widget.LovePraiseLayout;

import amodule.home.interfaces.CanScrollRightCallback;
import amodule.home.interfaces.FunClickCallBack;
import amodule.home.interfaces.IsSlefCallback;
import amodule.home.interfaces.OnRemoveDataCallback;
import amodule.home.interfaces.VideoPlayCallBack;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;
import obtarel.basic.SubBitmapTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import xh.basic.tool.UtilImage;
import com.dratalin.lbsvideo.R;

import java.util.LinkedHashMap;
import java.util.Map;

import third.Video.VideoCacheManager;
import third.Video.view.MediaControllerView;
import third.Video.view.XHVideoTextureView;
import third.umeng.XHClick;

public class VideoPlayerView extends BaseItemView_Java implements CanScrollRightCallback {
    /**
     * What the Handler does with each message. MSG_STOP is posted 3000 ms after a real start and
     * checks whether the clip is still loading. MSG_START is posted 1500 ms after that check stops
     * a stalled clip, and it restarts the same path.
     */
    public static final int MSG_STOP = 0x01;
    public static final int MSG_START = 0x02;

    private RelativeLayout videoLayout;
    private XHVideoTextureView videoView;
    private ImageView coverImage;

    private RelativeLayout.LayoutParams layoutParams;
    private LoadingImageView loadingImage;

    /**
     * Set from the "defaultUrl" entry of the item's first "video" map in setData. When it is
     * empty, start() sets up listeners but never plays anything.
     */
    private String videoPath = "";
    private Map<String, String> data;
    /**
     * -1 until setData binds an item. It is sent as the list position in the stop() statistics
     * record.
     */
    private int position = -1;
    /**
     * Holds -1 when no play session is open. start() stores the current time, and stop() reports
     * only when the value is greater than 0, then resets it.
     */
    private long startTime = -1;
    /**
     * Counts loop restarts from the completion listener. The first-frame handler sends the play
     * request only while it is 0, so later loops are not reported.
     */
    private int playCount = 0;

    private String statisticsId3;
    /**
     * Set by pause() and stop(), cleared by start(). The first-frame handler checks it, so a pause
     * requested before the first frame still takes effect once the frame arrives.
     */
    private boolean paused = false;

    private String businessType;

    private VideoPlayCallBack videoPlayCallBack;
    private OnCommentCallback commentCallback;

    private FunClickCallBack funClickCallBack;

    boolean isDetail = false;

    private CreateVideoView createVideoView;
    private SubBitmapTarget coverTarget;
    private VideoDescItemView descView;
    private MediaControllerView mediaController;
    private LovePraiseLayout lovePraiseLayout;
    int bufferCount = 0;

    public VideoPlayerView(Context context) {
        super(context, R.layout.view_viewpager_item);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_viewpager_item);
        initView();
    }

    private void initView() {
        loadingImage = (LoadingImageView) findViewById(R.id.loading_image);
        loadingImage.setLoadingRes(R.drawable.progress_loading_2, R.drawable.progress_loading);

        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        coverImage = (ImageView) findViewById(R.id.imageview);

        coverImage.setOnClickListener(e -> {

        });

        descView = (VideoDescItemView) findViewById(R.id.desc_view);
        mediaController = (MediaControllerView) findViewById(R.id.media_controller_view);
        lovePraiseLayout = (LovePraiseLayout) findViewById(R.id.love_praise_layout);

        // Shared params for the single video view added to videoLayout in start().
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // At construction statisticsId3 is still null. setStatisticsId forwards the real id to
        // descView later.
        descView.setStatisticsId(statisticsId3);
        // commentCallback and data are read when the click happens, so callbacks and items set
        // after construction are used.
        descView.setOnClickCommentCallback(view -> {
            if (commentCallback != null) {
                commentCallback.onComment(view, data);
            }
        });

        mediaController.setOnClickStartCallback(() -> {
            // statisticsId3 is read on each click, so counts use whatever id was set last.
            countThirdParty(statisticsId3, "暂停后播放视频次数_", "");
        });

        mediaController.setOnClickPauseCallback(() -> {
            countThirdParty(statisticsId3, "暂停视频次数_", "");
        });

        mediaController.setShowLoveCallback(e -> {
            float x = e.getRawX();
            float y = e.getRawY();
            // Raw coordinates are screen-relative, so the heart appears where the finger tapped.
            lovePraiseLayout.startPraise(x, y);
        });

        mediaController.setFristDoubleTabCallback(() -> {
            // A double tap only ever collects. A guest tap does nothing, and an item that is
            // already collected is left unchanged.
            if (LoginManager.isLoginUser()) {
                if (!descView.isCollect()) {
                    descView.handleCollect();
                }
            }
        });
    }

    @Override
    public void setData(@NonNull Map<String, String> data, int position) {
        // Every per-item field is reset here, so a view bound to another item does not carry over
        // loading state, timing or loop counts.
        this.data = data;
        this.position = position;
        isLoading = false;
        startTime = -1;
        playCount = 0;
        // Clearing the old bitmap and the pending Glide request keeps a slow earlier load from
        // landing on the newly bound item.
        coverImage.setImageBitmap(null);
        if (coverTarget != null) {
            Glide.clear(coverTarget);
        }
        // The cover is loaded only for a non-empty "imgUrl". Otherwise it stays blank.
        if (data.containsKey("imgUrl") && !TextUtils.isEmpty(data.get("imgUrl"))) {
            coverTarget = Glide.with(getContext()).load(data.get("imgUrl")).asBitmap().into(new SubBitmapTarget() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation glideAnimation) {
                    showBitmap((Bitmap) bitmap, glideAnimation);
                }

                public void showBitmap(Bitmap result,
                                       GlideAnimation<? super Bitmap> glideAnimation) {
                    // The bitmap is fitted to the device window width in pixels.
                    UtilImage.setImgViewByWH(coverImage,
                            result,
                            ToolsDevice.getWindowPx(getContext()).widthPixels,
                            0,
                            false);

                }
            });
        }

        if (mediaController != null) {
            mediaController.resetOnce();
        }

        // Only the first map parsed from the "video" entry is used, and its "defaultUrl" becomes
        // the path that start() plays.
        Map<String, String> videoMap = StringManager.getFirstMap(data.get("video"));

        videoPath = videoMap.get("defaultUrl");

        descView.setData(data, position);
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
        descView.setIsDetail(isDetail);
    }

    public void start() {
        paused = false;
        bufferCount = 0;
        // The session start time. stop() uses it to compute the watch duration.
        startTime = System.currentTimeMillis();

        if (videoPlayCallBack != null) {
            videoPlayCallBack.getPlayVideo(data.get("code"));
        }

        // A video view is created only when none exists. stop() nulls it, so each session after a
        // stop gets a fresh view, from createVideoView if it is set.
        if (videoView == null) {
            videoView = createVideoView != null ? createVideoView.createVideoView(getContext()) : new XHVideoTextureView(
                    getContext());

            if (videoView != null) {
                // A view returned by the factory may still sit in another RelativeLayout. Emptying
                // that parent first avoids the IllegalStateException Android throws when adding a
                // child that already has a parent.
                ViewParent viewParent = videoView.getParent();
                if (viewParent != null && viewParent instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) viewParent;
                    relativeLayout.removeAllViews();
                }

                videoView.setMediaController(mediaController);

                // Adding only into an empty layout keeps a second copy of the video view out.
                if (videoLayout.getChildCount() <= 0) {
                    videoLayout.addView(videoView, layoutParams);
                }

                // Playback loops: each completion restarts the clip and counts one more play.
                videoView.setOnCompletionListener(() -> {
                    if (videoView != null) {
                        videoView.start();
                        playCount++;
                    }
                });
            }
        }

        if (videoView != null) {
            videoView.setOnErrorListener(error -> false);

            videoView.setOnInfoListener((what, extra) -> {
                if (what == 340) {
                    Log.i("player", "start: MEDIA_INFO_METADATA=" + extra);
                } else if (what == 200) {
                    Log.i("player", "start: MEDIA_INFO_CONNECTED=" + extra);
                } else if (what == 3) {
                    // first video frame rendered
                    if (mediaController != null) {
                        mediaController.hidePlay();
                    }
                    isLoading = false;
                    loadingImage.cannelAnimation();
                    coverImage.setVisibility(View.GONE);
                    Log.i("player", "start: 111");
                    // Because && binds tighter than ||, this pauses when the view exists but is
                    // not playing, when the app is not in the foreground, or when pause() or
                    // stop() was called during loading.
                    if (videoView != null && !videoView.isPlaying()
                            || !ToolsDevice.appRunInForeground(getContext(), "com.dratalin.lbsvideo") || paused) {
                        Log.i("player", "start: 222");
                        if (videoView != null) {
                            videoView.pause();
                        }
                    }

                    // Only the first run of a session posts the play report. The response is
                    // ignored.
                    if (playCount == 0) {
                        LinkedHashMap<String, String> param = new LinkedHashMap<>();

                        param.put("type", data.get("type"));
                        param.put("typeCode", data.get("code"));
                        ReqEncyptInternet.in().doPostEncypt(StringManager.API_VIDEO_PLAY,
                                param,
                                new InternetCallback() {
                                    @Override
                                    public void loaded(int i,
                                                       String s,
                                                       Object o) {
                                    }
                                });
                    }
                }
            });
        }

        if (videoView != null && data != null) {
            if (!TextUtils.isEmpty(videoPath)) {
                VideoCacheManager.instance().checkFileBothExitAndDelete(videoPath);
                Log.e("player", "setVideoPath: " + videoPath);
                videoView.setVideoPath(videoPath);

                // The path is set each time, but playback begins only if the view is not already
                // playing. Any preload of the same URL is cancelled first.
                if (!videoView.isPlaying()) {
                    cancelPreload();
                    Log.e("player", "start: real");
                    videoView.start();

                    if (!isLoading) {
                        isLoading = true;
                        loadingImage.startAnimation();
                    }
                    // This is a one-shot watchdog. For example, start at t=0 with no frame by
                    // t=3000 ms: MSG_STOP stops the view, and at t=4500 ms MSG_START sets the path
                    // and starts it again. MSG_START does not post a new MSG_STOP, so each start()
                    // gets at most one retry.
                    handler.sendEmptyMessageDelayed(MSG_STOP, 3000);
                }
            }
        }
    }

    public void cancelPreload() {
        VideoCacheManager.instance().cancel(videoPath);
    }

    public void pause() {
        // The flag is set even without a video view, so a frame arriving later is paused.
        paused = true;

        if (videoView != null) {
            videoView.pause();
        }
    }

    public void stop() {
        paused = true;
        // Removing both messages keeps a pending watchdog from acting on the next session's view.
        handler.removeMessages(MSG_STOP);
        handler.removeMessages(MSG_START);
        if (videoView != null) {
            videoView.stop();
            // Nulling the view makes the next start() build and attach a new one, and emptying the
            // layout detaches the old one.
            videoView = null;
            videoLayout.removeAllViews();
        }

        coverImage.setVisibility(View.VISIBLE);
        long endTime = System.currentTimeMillis();
        // Only a session opened by start() is reported. The duration uses integer seconds, for
        // example 65400 ms gives "65". Resetting startTime afterwards makes a second stop() report
        // nothing.
        if (startTime > 0) {
            if (data != null) {
                XHClick.saveStatictisFile(businessType,
                        "list",
                        "",
                        data.get("code"),
                        String.valueOf(playCount),
                        "play",
                        String.valueOf((endTime - startTime) / 1000),
                        "",
                        String.valueOf(position),
                        "",
                        "");
            }
            startTime = -1;
            playCount = 0;
        }
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    /**
     * Must be set before the first start() to take effect. Without it a plain XHVideoTextureView
     * is created.
     */
    public void setCreateVideoView(CreateVideoView createVideoView) {
        this.createVideoView = createVideoView;
    }

    // If still loading after the delay, stop and retry the same video
    private Handler handler = new Handler(msg -> {
        // This Handler was built without an explicit Looper, so it runs on the thread that
        // constructed the view. Returning false lets Handler.handleMessage run too.
        switch (msg.what) {
            case MSG_STOP:
                // A video whose first frame already arrived has isLoading false and is left alone.
                // stop() removes pending messages, so they never reach a later session's view.
                if (videoView != null && this.isLoading) {
                    Log.e("player", "handleMessage: stop");
                    videoView.stop();
                    this.handler.sendEmptyMessageDelayed(MSG_START, 1500);
                }
                break;
            case MSG_START:
                // The restart runs only if the view still holds the current path. After setData
                // changes videoPath, a stale MSG_START is ignored.
                if (videoView != null && !TextUtils.isEmpty(videoPath) && TextUtils.equals(videoPath,
                        videoView.getVideoPath())) {
                    Log.e("player", "handleMessage: start");
                    videoView.setVideoPath(videoPath);
                    videoView.start();
                }

                break;
            default:
                break;

        }
        return false;
    });

    public void setOnCommentCallback(OnCommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }

    @Override
    public boolean canScrollRight() {
        // Horizontal scrolling is allowed only when descView allows it. If there is no descView,
        // it is refused.
        return descView != null ? descView.canScrollRight() : false;
    }

    public void setBusinessData(String businessType, VideoPlayCallBack videoPlayCallBack) {
        this.videoPlayCallBack = videoPlayCallBack;
        // businessType becomes the first field of the stop() statistics record. It is also
        // forwarded to descView with the fixed "list" source.
        this.businessType = businessType;

        if (descView != null) {
            descView.setStatictisType(businessType, "list");
        }
    }

    /**
     * Written by setData, start(), the first-frame handler and the watchdog. It is true only
     * between a real start() and the first rendered frame.
     */
    private boolean isLoading = false;

    public void setFunClickCallBack(FunClickCallBack callBack) {
        this.funClickCallBack = callBack;
        // Click, self-check and remove callbacks are not stored here except funClickCallBack. They
        // live in descView.
        descView.setFunClickCallBack(funClickCallBack);
    }

    public void setIsSlefCallback(IsSlefCallback isSlefCallback) {
        descView.setIsSlefCallback(isSlefCallback);
    }

    public void setOnRemoveDataCallback(OnRemoveDataCallback removeDataCallback) {
        descView.setOnRemoveDataCallback(removeDataCallback);
    }

    @Override
    public void setStatisticsId(String statisticsId) {
        // Stored for the media controller's click counts and forwarded to descView.
        this.statisticsId3 = statisticsId;

        if (descView != null) {
            descView.setStatisticsId(statisticsId);
        }
    }

    @Override
    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback thirdPartyStatisticsCallback) {
        super.setThirdPartyStatisticsCallback(thirdPartyStatisticsCallback);
        // A null callback is not forwarded, so descView keeps any callback it already has.
        if (descView != null && thirdPartyStatisticsCallback != null) {
            descView.setThirdPartyStatisticsCallback(thirdPartyStatisticsCallback);
        }
    }

    /**
     * Factory that lets callers supply a preconfigured video view for start().
     */
    public interface CreateVideoView {
        XHVideoTextureView createVideoView(Context context);
    }

    public interface OnCommentCallback {
        void onComment(View view, Map<String, String> data);
    }
}
