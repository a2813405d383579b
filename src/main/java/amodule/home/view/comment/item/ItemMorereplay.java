/*
 * Shows the expand or collapse control under a comment's reply list. setData puts the
 * remaining-count text and an up or down arrow from the map. A click on the layout or its text
 * asks the owner to expand or collapse through OnShowMoreCallback or OnHideMoreCallback. The row
 * itself changes nothing, so the arrow flips only when setData is called again with a new isShow
 * value.
 */
package amodule.home.view.comment.item;

import acore.interfaces.OnClickListenerStat;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.Map;

/**
 * 单个评论中回复列表中的了解更多的视图，用于评论中的内容
 * */

public class ItemMorereplay extends ItemBaseComment {

    private static final int itemLayoutId = R.layout.item_more_replay;

    private LinearLayout moreLayout;
    private TextView moreText;
    private ImageView moreIcon;

    private Map<String,String> data;
    private OnShowMoreCallback showMoreCallback;
    private OnHideMoreCallback hideMoreCallback;

    /**
     * Stays -1 until setPosition is called, and in that case the callbacks receive -1.
     */
    private int position = -1;


    public void setPosition(int position){
        this.position = position;
    }


    public ItemMorereplay(Context context) {
        super(context, itemLayoutId);
        initViews();
    }

    public ItemMorereplay(Context context, AttributeSet attrs) {
        super(context, attrs, itemLayoutId);
        initViews();
    }

    public ItemMorereplay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, itemLayoutId);
        initViews();
    }

    private void initViews(){
        moreLayout = (LinearLayout) findViewById(R.id.layout_more);
        moreText = (TextView) findViewById(R.id.text_more);
        moreIcon = (ImageView) findViewById(R.id.icon_more);

        OnClickListenerStat listenerStat = new OnClickListenerStat(context,null,null) {
            @Override
            public void onClicked(View v) {
                // Clicks act only when isEnable is "2"; isShow "1" (collapsed) requests showing
                // more, "2" (expanded) requests hiding, and any other value is ignored.
                if(data != null && !data.isEmpty() && TextUtils.equals("2",data.get("isEnable"))){
                    if("1".equals(data.get("isShow"))){//闭合
                        showMore();
                    }else if("2".equals(data.get("isShow"))){//展开
                        hideMore();
                    }
                }
            }
        };

        // The same listener goes on both views, so a tap on the text and a tap on the surrounding
        // layout behave alike.
        moreLayout.setOnClickListener(listenerStat);
        moreText.setOnClickListener(listenerStat);
    }

    @Override
    public void setData(Map<String, String> data) {
        this.data = data;
        setTextViewData(moreText,data.get("surplus"));
        // isShow "2" shows the up arrow; every other value, including a missing key, shows the
        // down arrow.
        moreIcon.setImageResource("2".equals(data.get("isShow"))? R.drawable.icon_up : R.drawable.icon_down);
    }

    //显示更多
    private void showMore(){
        // Without a registered callback the click is dropped silently.
        if(showMoreCallback != null){
            showMoreCallback.onShowMore(position);
        }
    }

    //隐藏更多
    private void hideMore(){
        if(hideMoreCallback != null){
            hideMoreCallback.onHideMore(position);
        }
    }

    /**
     * 显示更多的回调接口
     * */
    public interface OnShowMoreCallback{
        void onShowMore(int position);
    }

    /**
     * 隐藏更多的回调接口
     * */
    public interface OnHideMoreCallback{
        void onHideMore(int position);
    }

    public void setOnShowMoreCallback(OnShowMoreCallback showMoreCallback) {
        this.showMoreCallback = showMoreCallback;
    }

    public void setOnHideMoreCallback(OnHideMoreCallback hideMoreCallback) {
        this.hideMoreCallback = hideMoreCallback;
    }
}
