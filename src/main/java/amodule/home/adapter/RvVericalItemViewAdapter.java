/*
 * Shows one VideoPlayerView per row and treats the most recently attached holder as the current
 * one, which startCurVideoView, pauseCurVideoView, stopCurVideoView and refreshCurrentView act on.
 * The first time row 0 attaches, playback starts automatically; resetOnce re-arms this.
 * Configuration setters must run before holders are created, because each ItemViewHolder copies
 * the adapter's settings into its player only in its constructor. A row that leaves the window has
 * its playback stopped and its preload cancelled.
 */
package amodule.home.adapter;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.override.helper.ObserverManager;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.interfaces.CanScrollRightCallback;
import amodule.home.interfaces.FunClickCallBack;
import amodule.home.interfaces.GetCanScrollRightCallback;
import amodule.home.interfaces.IsSlefCallback;
import amodule.home.interfaces.OnRemoveDataCallback;
import amodule.home.interfaces.VideoPlayCallBack;
import amodule.home.view.VideoPlayerView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratalin.lbsvideo.R;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.List;
import java.util.Map;

import third.Video.view.XHVideoTextureView;

/**
 * @Descrip 单个View包含Video内容的Adapter
 */

public class RvVericalItemViewAdapter extends RvBaseAdapter<Map<String, String>> {
    /**
     * Set on every attach and by setCurViewHolder but never cleared on detach, so it can refer to
     * the holder that attached last even after that holder has scrolled away.
     */
    private ItemViewHolder curViewHolder;
    /**
     * Replaced by the factory lambda each time a player asks for a new video view, so it refers to
     * the most recently created texture view, which start and pause register and pause.
     */
    private XHVideoTextureView videoTextureView;
    private ThirdPartyStatisticsCallback thirdPartyStatisticsCallback;
    private String statisticsId;
    private VideoPlayerView.OnCommentCallback commentCallback;
    private VideoPlayCallBack videoPlayCallBack;
    private String businessData;
    private GetCanScrollRightCallback getCanScrollRightCallback;
    /**
     * Ensures only one automatic start for row 0; resetOnce sets it back to false.
     */
    private boolean autoStarted = false;
    private FunClickCallBack funClickCallBack;
    private IsSlefCallback isSelfCallback;
    private OnRemoveDataCallback removeDataCallback;
    /**
     * Fixed at construction and passed to each player negated.
     */
    private final boolean isDetail;
    private int lastIndex = 0;

    public RvVericalItemViewAdapter(Context context, @Nullable List<Map<String, String>> data, boolean isDetail) {
        super(context, data);
        this.isDetail = isDetail;
        // Creating a texture view up front means start and pause have one to act on before any
        // player has called the factory.
        videoTextureView = new XHVideoTextureView(context);
    }

    public RvVericalItemViewAdapter(Context context, @Nullable List<Map<String, String>> data) {
        this(context, data, false);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_video_player, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RvBaseViewHolder<Map<String, String>> holder, int position) {
        super.onBindViewHolder(holder, position);
        // Both bind overloads tag the item view with its adapter position, so code holding only
        // the View can find its row.
        holder.itemView.setTag(position);
    }

    @Override
    public void onBindViewHolder(RvBaseViewHolder<Map<String, String>> holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onViewAttachedToWindow(RvBaseViewHolder<Map<String, String>> holder) {
        super.onViewAttachedToWindow(holder);
        // The current holder is set before the auto-start check so that startCurVideoView plays
        // this holder.
        this.curViewHolder = (ItemViewHolder) holder;
        // For example, if the first layout attaches rows 0 and 1, row 0 triggers one start. Later
        // attaches of row 0 do nothing until resetOnce runs. Because row 1 attaches after row 0,
        // it becomes the current holder afterwards.
        if (holder.getAdapterPosition() == 0 && !autoStarted) {
            autoStarted = true;
            Log.i("tzy", "onViewAttachedToWindow: ");
            startCurVideoView();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RvBaseViewHolder<Map<String, String>> holder) {
        super.onViewDetachedFromWindow(holder);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Leaving the window stops playback and drops any preload for that row only; the current
        // holder is not changed.
        if (viewHolder != null && viewHolder.videoPlayerView != null) {
            viewHolder.videoPlayerView.stop();
            viewHolder.videoPlayerView.cancelPreload();
        }
    }

    private XHVideoTextureView createVideoTextureView() {
        return new XHVideoTextureView(getContext());
    }

    public class ItemViewHolder extends RvBaseViewHolder<Map<String, String>> implements CanScrollRightCallback {
        VideoPlayerView videoPlayerView;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // The lookup assumes item_video_player contains a VideoPlayerView with id
            // video_player_view; the calls below would throw if it returned null.
            this.videoPlayerView = (VideoPlayerView) findViewById(R.id.video_player_view);
            videoPlayerView.setStatisticsId(statisticsId);
            videoPlayerView.setThirdPartyStatisticsCallback(thirdPartyStatisticsCallback);
            // The player receives the inverse of the adapter's isDetail flag.
            videoPlayerView.setIsDetail(!isDetail);
            // Each time a player builds its video view, this factory creates a fresh texture view
            // and also stores it as the adapter-wide videoTextureView.
            videoPlayerView.setCreateVideoView(context -> {
                videoTextureView = createVideoTextureView();
                return videoTextureView;
            });
            videoPlayerView.setOnCommentCallback(commentCallback);
            // Null callbacks are skipped, so the player keeps whatever it had; setBusinessData is
            // likewise applied only when a play callback exists.
            if (isSelfCallback != null) {
                videoPlayerView.setIsSlefCallback(isSelfCallback);
            }
            if (removeDataCallback != null) {
                videoPlayerView.setOnRemoveDataCallback(removeDataCallback);
            }
            if (videoPlayCallBack != null) videoPlayerView.setBusinessData(businessData, videoPlayCallBack);
            if (funClickCallBack != null) videoPlayerView.setFunClickCallBack(funClickCallBack);
        }

        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            videoPlayerView.setData(data, position);
        }

        @Override
        public boolean canScrollRight() {
            // Returns false when there is no player; otherwise the player decides whether a right
            // scroll is allowed.
            return videoPlayerView !=null && videoPlayerView.canScrollRight();
        }
    }

    public void setCurViewHolder(ItemViewHolder viewHolder) {
        this.curViewHolder = viewHolder;
        // The listener receives the holder as its CanScrollRightCallback so it can ask the current
        // row whether a right scroll is allowed.
        if (this.getCanScrollRightCallback != null) {
            getCanScrollRightCallback.getCanScrollRightCallback(this.curViewHolder);
        }
    }

    public void setGetCanScrollRightCallback(GetCanScrollRightCallback getCanScrollRightCallback) {
        this.getCanScrollRightCallback = getCanScrollRightCallback;
    }

    public void refreshCurrentView() {
        if (curViewHolder != null) {
            // getAdapterPosition returns a negative value when the holder is not attached to a
            // position. The range check skips that case and any index past the current data size,
            // and a valid index rebinds the row in place.
            int pos = curViewHolder.getAdapterPosition();
            if (pos >= 0 && pos < mData.size()) {
                curViewHolder.bindData(pos, mData.get(pos));
            }
        }
    }

    public void startCurVideoView() {
        if (videoTextureView !=null) {
            // The current texture view is registered for network-change notifications before
            // playback starts.
            ObserverManager.registerObserver(videoTextureView, "notify_networkChange");
        }

        Log.e("tzy", "startCurVideoView: 111");
        if (this.curViewHolder != null && curViewHolder.videoPlayerView != null) {
            // The isPlaying check means repeated calls do not restart a player that is already
            // running.
            if(!curViewHolder.videoPlayerView.isPlaying()) {
                Log.i("tzy", "startCurVideoView: mCurViewHolder.videoView.start();");
                Log.e("tzy", "startCurVideoView: 222");
                this.curViewHolder.videoPlayerView.start();
            }
        }
    }

    public void pauseCurVideoView() {
        BuglyLog.d("tzy", "RvVericalItemViewAdapter::pauseCurVideoView");
        // Pausing removes the texture view's network-change registration and pauses it, then
        // pauses the current row's player.
        if (videoTextureView != null) {
            ObserverManager.getInstance().unRegisterObserverInner(videoTextureView);
            videoTextureView.pause();
        }

        if (this.curViewHolder != null && curViewHolder.videoPlayerView != null) {
            curViewHolder.videoPlayerView.pause();
        }
    }

    public void stopCurVideoView() {
        BuglyLog.d("tzy", "RvVericalItemViewAdapter::stopCurVideoView");
        Log.e("tzy", "stopCurVideoView: 111");
        // Stop affects only the current row's player and leaves the texture view's observer
        // registration in place.
        if (this.curViewHolder != null && curViewHolder.videoPlayerView != null) {
            Log.e("tzy", "stopCurVideoView: 222");
            this.curViewHolder.videoPlayerView.stop();
        }
    }

    public void setOnCommentCallback(VideoPlayerView.OnCommentCallback commentCallback) {
        this.commentCallback = commentCallback;
    }

    public void setBusinessData(String businessData, VideoPlayCallBack videoPlayCallBack) {
        // The pair is copied into holders created afterwards, and only when the play callback is
        // not null.
        this.videoPlayCallBack = videoPlayCallBack;
        this.businessData = businessData;
    }

    /**
     * Allows the next attach of row 0 to start playback automatically again.
     */
    public void resetOnce() {
        autoStarted = false;
    }

    public void setFunClickCallBack(FunClickCallBack funClickCallBack) {
        this.funClickCallBack = funClickCallBack;
    }

    public void setIsSlefCallback(IsSlefCallback callback) {
        isSelfCallback = callback;
    }

    public void setOnRemoveDataCallback(OnRemoveDataCallback callback) {
        removeDataCallback = callback;
    }

    public void setStatisticsId(String currPageId) {
        this.statisticsId = currPageId;
    }

    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback callback) {
        thirdPartyStatisticsCallback = callback;
    }

}
