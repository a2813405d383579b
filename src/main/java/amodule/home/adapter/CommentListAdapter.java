/*
 * Displays a list of string-keyed row maps in which each row's "type" value picks one of four
 * layouts: a comment, a reply, a "show more replies" bar, or a plain line. Rows with any other
 * type get an empty placeholder. Holders for the comment, reply and more-replies layouts pass the
 * row map to their item view. They also attach the listeners stored in this adapter. Those
 * listeners are read at bind time, so a listener set after rows are bound reaches a row only when
 * that row is bound again.
 */
package amodule.home.adapter;

import acore.tools.Tools;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;

import amodule.home.interfaces.OnLongClickCallback;
import amodule.home.interfaces.OnReplayClickListeren;
import amodule.home.view.comment.item.ItemComment;
import amodule.home.view.comment.item.ItemMorereplay;
import amodule.home.view.comment.item.ItemReplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dratalin.lbsvideo.R;

import java.util.List;
import java.util.Map;

public class CommentListAdapter extends RvBaseAdapter<Map<String, String>> {
    /** 评论*/
    public final static int TYPE_COMMENT = 1;
    /** 回复*/
    public final static int TYPE_REPLY = 2;
    /** 查看更多回复*/
    public final static int TYPE_MORE_REPLY = 911;
    /** 空行*/
    public final static int TYPE_LINE = 912;
    /**
     * These four callbacks are null until their setters run. Each bind hands the current value to
     * the item view, so rows bound before a setter is called still get null.
     */
    private ItemMorereplay.OnShowMoreCallback showMoreCallback;
    private ItemMorereplay.OnHideMoreCallback hideMoreCallback;
    private OnReplayClickListeren replayClickListener;
    private OnLongClickCallback longClickCallback;

    public CommentListAdapter(Context context, @Nullable List<Map<String, String>> data) {
        super(context, data);
    }

    @Override
    public RvBaseViewHolder<Map<String, String>> onCreateViewHolder(ViewGroup parent, int viewType) {
        RvBaseViewHolder<Map<String, String>> holder;
        // Any unrecognised view type falls to the default branch. This includes the 0 that
        // getItemViewType returns when data is null or the position is past the end.
        switch (viewType) {
            case TYPE_COMMENT:
                holder = createCommentViewHolder(parent);
                break;
            case TYPE_REPLY:
                holder = createReplayViewHolder(parent);
                break;
            case TYPE_MORE_REPLY:
                holder = createMoreReplayViewHolder(parent);
                break;
            case TYPE_LINE:
                holder = createLineViewHolder(parent);
                break;
            default:
                holder = createDefaultViewHolder();
                break;
        }
        return holder;
    }

    private RvBaseViewHolder<Map<String, String>> createLineViewHolder(ViewGroup parent) {
        // The divider row only inflates its layout; its holder binds nothing.
        View itemView = mInflater.inflate(R.layout.item_line_layout, parent, false);
        return new RvBaseViewHolder<Map<String, String>>(itemView) {
            @Override
            public void bindData(int position, @Nullable Map<String, String> data) {

            }
        };
    }

    private RvBaseViewHolder<Map<String, String>> createCommentViewHolder(ViewGroup parent) {
        // The cast requires the root of item_comment_layout to be an ItemComment, otherwise it
        // throws ClassCastException. The reply and more-replies factories below rely on their
        // layouts in the same way.
        ItemComment itemView = (ItemComment) mInflater.inflate(R.layout.item_comment_layout, parent, false);
        return new CommentViewHolder(itemView);
    }

    private RvBaseViewHolder<Map<String, String>> createReplayViewHolder(ViewGroup parent) {
        ItemReplay itemView = (ItemReplay) mInflater.inflate(R.layout.item_replay_layout, parent, false);
        return new replayViewHolder(itemView);
    }

    private RvBaseViewHolder<Map<String, String>> createMoreReplayViewHolder(ViewGroup parent) {
        ItemMorereplay itemView = (ItemMorereplay) mInflater.inflate(R.layout.item_more_replay_layout, parent, false);
        return new MorereplayViewHolder(itemView);
    }

    private RvBaseViewHolder<Map<String, String>> createDefaultViewHolder() {
        // A bare View built from the adapter context keeps an unknown type from failing; the
        // holder ignores its data.
        return new RvBaseViewHolder<Map<String, String>>(new View(getContext())) {
            @Override
            public void bindData(int position, @Nullable Map<String, String> data) {

            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the row's "type" string, parsed by Tools.parseInt with 0 as the
        // fallback argument. For example, {"type":"2"} gives 2 and a reply holder, while
        // {"type":"911"} gives the more-replies bar. Null data or a position at or beyond size()
        // returns 0 without reading the list.
        return mData != null && mData.size() > position ? Tools.parseInt(mData.get(position).get("type"), 0) : 0;
    }

    public class CommentViewHolder extends RvBaseViewHolder<Map<String, String>> {
        ItemComment commentView;

        public CommentViewHolder(@NonNull ItemComment itemView) {
            super(itemView);
            commentView = itemView;
        }

        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            // Listeners are set again on every bind, so a recycled view always carries the
            // adapter's current ones.
            commentView.setData(data);
            commentView.setOnReplayClickListeren(replayClickListener);
            commentView.setOnLongClickCallback(longClickCallback);
            // The lambda captures the position passed to this bind, so a long click reports the
            // row index from the last time this view was bound.
            commentView.setOnLongClickListener(v -> commentView.handleOnLongClick(position));
        }
    }

    public class replayViewHolder extends RvBaseViewHolder<Map<String, String>> {
        ItemReplay replayView;
        public replayViewHolder(@NonNull ItemReplay itemView) {
            super(itemView);
            replayView = itemView;
        }

        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            replayView.setData(data);
            replayView.setOnReplayClickListeren(replayClickListener);
            replayView.setOnLongClickCallback(longClickCallback);
            // The reply row gets the same long-click wiring as a comment, using the same shared
            // OnLongClickCallback.
            replayView.setOnLongClickListener(v -> replayView.handleOnLongClick(position));
        }
    }

    public class MorereplayViewHolder extends RvBaseViewHolder<Map<String, String>> {
        ItemMorereplay moreReplayView;
        public MorereplayViewHolder(@NonNull ItemMorereplay itemView) {
            super(itemView);
            moreReplayView = itemView;
        }
        @Override
        public void bindData(int position, @Nullable Map<String, String> data) {
            // The more-replies view is given its row position as well as its data, and both
            // show/hide callbacks are refreshed on each bind.
            moreReplayView.setPosition(position);
            moreReplayView.setData(data);
            moreReplayView.setOnShowMoreCallback(showMoreCallback);
            moreReplayView.setOnHideMoreCallback(hideMoreCallback);
        }
    }

    /**
     * Each setter only stores the reference; rows pick it up on their next bind.
     */
    public void setOnShowMoreCallback(ItemMorereplay.OnShowMoreCallback showMoreCallback) {
        this.showMoreCallback = showMoreCallback;
    }

    public void setOnHideMoreCallback(ItemMorereplay.OnHideMoreCallback hideMoreCallback) {
        this.hideMoreCallback = hideMoreCallback;
    }

    public void setOnReplayClickListeren(OnReplayClickListeren replayClickListener) {
        this.replayClickListener = replayClickListener;
    }

    public void setCommentLongClickCallback(OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }
}
