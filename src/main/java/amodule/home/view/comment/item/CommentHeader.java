/*
 * Builds a header that stacks a comment, the item it replies to and a total count over a
 * background image, all inflated once from item_comment_header. Callers fill it through
 * setComentCount, setReplayData and setReplayOrigalData, and a null map hides the matching row.
 * Reply clicks on the comment row travel from ItemComment through dispatchReplayClick to the
 * listener set here. executeTipAnimation flashes a tint on the background image.
 */
package amodule.home.view.comment.item;

import amodule.home.interfaces.OnReplayClickListeren;
import amodule.home.params.ReplayParam;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.Map;

/**
 * 显示点击点赞回复评论后的头视图
 * */

public class CommentHeader extends LinearLayout{

    private ImageView backgroundImage;
    private TextView commentCountView;
    private ItemComment commentItem;
    private ItemReplay replayItem;
    private View lineItem;
    private OnReplayClickListeren replayClickListener;


    public CommentHeader(Context context) {
        super(context);
        initViews();
    }

    public CommentHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews(){
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; inflating with a null root drops the XML
        // root's layout params, so these sizes are the ones used.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.item_comment_header, null), -1, -2);
        backgroundImage = (ImageView) findViewById(R.id.background);
        commentItem = (ItemComment) findViewById(R.id.comment_item);
        replayItem = (ItemReplay) findViewById(R.id.replay_item);
        lineItem = findViewById(R.id.line_item);
        commentCountView = (TextView) findViewById(R.id.comment_totel);
    }


    /**
     * 设置评论总数的数据
     */
    public void setComentCount(String count) {
        // A null or empty count is ignored rather than clearing the view, so the previous count
        // stays until reset() clears it.
        if (commentCountView != null && !TextUtils.isEmpty(count)) {
            commentCountView.setText(count);
        }
    }

    /**
     * 设置评论数据
     */
    public void setReplayData(Map<String, String> data) {
        if (commentItem != null) {
            if (data != null) {
                commentItem.setData(data);
                // The forwarder reads replayClickListener only when a click happens, so
                // setOnReplayClickListeren may be called before or after this method.
                commentItem.setOnReplayClickListeren(this::dispatchReplayClick);
                commentItem.setVisibility(View.VISIBLE);
            } else {
                commentItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 分发点击事件
     */
    private void dispatchReplayClick(ReplayParam replayParam) {
        if (replayClickListener != null) {
            replayClickListener.onReplayClick(replayParam);
        }
    }

    /**
     * 设置评论所回复的数据
     */
    public void setReplayOrigalData(Map<String, String> data) {
        if (replayItem != null) {
            if (data != null) {
                replayItem.setData(data);
                replayItem.setVisibility(View.VISIBLE);
            } else {
                replayItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 有点事件的监听
     */
    public void setOnReplayClickListeren(OnReplayClickListeren midImagePullCallback) {
        this.replayClickListener = midImagePullCallback;
    }


    public TextView getCommentCount() {
        return commentCountView;
    }

    /**
     * 数据重置
     */
    public void reset(){
        // Clears the text and both item rows, then hides the whole header; none of the setters
        // above makes the header visible again, so the caller has to.
        commentCountView.setText("");
        commentItem.setData(null);
        replayItem.setData(null);
        setVisibility(GONE);
    }

    /**
     * 显示提示动画
     * */
    public void executeTipAnimation(){
        //效果 渐变-1s-反转(2)
        Animation bgAnimation =  new AlphaAnimation(0.8f, 0.2f);
        // Alpha runs from 0.8 to 0.2 over 1000 ms; REVERSE with repeat count 2 gives three passes
        // in all (0.8→0.2, 0.2→0.8, 0.8→0.2), about 3 s.
        bgAnimation.setDuration(1000);
        bgAnimation.setInterpolator(new LinearInterpolator());
        bgAnimation.setRepeatMode(Animation.REVERSE);
        bgAnimation.setRepeatCount(2);
        bgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The tint is applied only while the animation runs; onAnimationEnd swaps in a
                // color with zero alpha, so the background ends transparent.
                backgroundImage.setBackgroundColor(Color.parseColor("#55ffdb34"));
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundImage.setBackgroundColor(Color.parseColor("#00ffdb34"));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        backgroundImage.startAnimation(bgAnimation);
    }
}
