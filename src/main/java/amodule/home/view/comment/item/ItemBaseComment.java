/*
 * Gives every comment row a shared base. Subclasses inflate their layout into this view, fill it
 * from a string map in setData, and build their rich text by calling the add* helpers on one
 * MultifunctionText. Each helper appends a styled segment only when its input is non-empty. Reply
 * taps and long presses are not handled here but forwarded to the OnReplayClickListeren and
 * OnLongClickCallback that the owner registers, so subclasses just call dispatchReplayClick or
 * handleOnLongClick.
 */
package amodule.home.view.comment.item;

import acore.override.view.BaseView_Java;
import acore.widget.multifunction.AuthorBuilder;
import acore.widget.multifunction.AuthorTagBuilder;
import acore.widget.multifunction.ContentBuilder;
import acore.widget.multifunction.ReplayBuilder;
import acore.widget.multifunction.TimeBuilder;
import acore.widget.multifunction.view.MultifunctionTextView.MultifunctionText;

import amodule.home.interfaces.OnLongClickCallback;
import amodule.home.interfaces.OnReplayClickListeren;
import amodule.home.params.ReplayParam;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import java.util.Map;

/**
 * 评论中的item的基类, 提供基础的公共方法
 */

abstract public class ItemBaseComment extends BaseView_Java{

    protected OnReplayClickListeren replayClickListener;
    protected OnLongClickCallback longClickCallback;


    public ItemBaseComment(Context context, int layoutId) {
        super(context, layoutId);
    }

    public ItemBaseComment(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ItemBaseComment(Context context, AttributeSet attrs, int defStyle, int layoutId) {
        super(context, attrs, defStyle,layoutId);
    }

    /**
     * Subclasses decide how a null or empty map is shown; ItemComment and ItemReplay hide
     * themselves in that case.
     */
    public abstract void setData(Map<String, String> data);

    @Override
    protected void inflateLayout(int layoutId) {
        // Inflating against this as parent with attachToRoot false gives the XML root layout
        // params for this container, and addView then attaches it once.
        addView(LayoutInflater.from(context).inflate(layoutId, this, false));
    }

    // ===以下方法为默认的文本处理=====

    protected void addAuthor(MultifunctionText multifunctionText, String author) {
        addAuthorWithClick(multifunctionText, author, null);
    }

    /**
     * A null listener leaves the author segment unclickable; a null MultifunctionText or an empty
     * name skips the segment entirely.
     */
    protected void addAuthorWithClick(MultifunctionText multifunctionText, String author, View.OnClickListener listener) {
        if (multifunctionText != null && !TextUtils.isEmpty(author)) {
            AuthorBuilder authorBuilder = new AuthorBuilder(getContext(), author);
            if(listener != null){
                authorBuilder.setClickListener(listener);
            }
            multifunctionText.addStyle(authorBuilder.getText(),authorBuilder.build());
        }
    }


    protected void addAuthorTag(MultifunctionText multifunctionText, String authTagStyle, String tagText) {
        if (multifunctionText != null && !TextUtils.isEmpty(authTagStyle) && !TextUtils.isEmpty(tagText)) {
            // Only style "1" yields a tag segment; any other style value, for example "2", adds
            // nothing.
            switch (authTagStyle) {
            case "1"://作者标签
                AuthorTagBuilder authorTagBuilder = new AuthorTagBuilder(getContext(), tagText);
                multifunctionText.addStyle(authorTagBuilder.getText(),authorTagBuilder.build());
                break;

            }
        }
    }
    
    protected void addReplay(MultifunctionText multifunctionText, String replay) {
        if (multifunctionText != null && !TextUtils.isEmpty(replay)) {
            ReplayBuilder replayBuilder = new ReplayBuilder(getContext(), replay);
            multifunctionText.addStyle(replayBuilder.getText(),replayBuilder.build());
        }
    }

    protected void addContentText(MultifunctionText multifunctionText, String content) {
        addContent(multifunctionText, content,null);
    }

    /**
     * Follows the same pattern as addAuthorWithClick: the listener is optional and empty content
     * adds no segment.
     */
    protected void addContent(MultifunctionText multifunctionText, String content, View.OnClickListener clickListener) {
        if (multifunctionText != null && !TextUtils.isEmpty(content)) {
            ContentBuilder contentBuilder = new ContentBuilder(getContext(), content);
            if(clickListener != null){
                contentBuilder.setClickListener(clickListener);
            }
            multifunctionText.addStyle(contentBuilder.getText(),contentBuilder.build());
        }
    }
    
    protected void addTime(MultifunctionText multifunctionText, String time) {
        if (multifunctionText != null && !TextUtils.isEmpty(time)) {
            TimeBuilder timeBuilder = new TimeBuilder(getContext(), time);
            multifunctionText.addStyle(timeBuilder.getText(),timeBuilder.build());
        }
    }


    /**
     * Does nothing when no listener is registered, so a tap before setOnReplayClickListeren is
     * silently dropped.
     */
    protected void dispatchReplayClick(ReplayParam params) {
        if (replayClickListener != null) {
            replayClickListener.onReplayClick(params);
        }
    }

    /**
     * Returns the callback's own answer; with no callback set it reports the long press as not
     * handled.
     */
    public boolean handleOnLongClick(int position) {
        if (longClickCallback != null) {
            return longClickCallback.onLongClick(position);
        }
        return false;
    }

    public void setOnReplayClickListeren(@NonNull OnReplayClickListeren clickListener) {
        this.replayClickListener = clickListener;
    }

    /**
     * Unlike the reply listener setter, this one accepts null, which simply turns long-click
     * handling off.
     */
    public void setOnLongClickCallback(OnLongClickCallback callback) {
        this.longClickCallback = callback;
    }

}
