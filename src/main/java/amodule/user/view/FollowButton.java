/*
 * Builds a follow button in code as a centered horizontal row holding a small icon and a text
 * label, then restyles it for one of three follow states. setFollowState stores the state and
 * picks the background, icon visibility, label and text color; any other value hides the whole
 * view. Taps go through OnClickListenerStat and pass the view plus the stored state to the
 * callback, so the receiver decides what a tap means in that state.
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.tools.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

/**
 * 关注按钮
 */

public class FollowButton extends LinearLayout {

    //关注状态
    public static final int STATE_FOLLOW = 1;        //未关注
    public static final int STATE_FOLLOWED = 2;        //已关注
    public static final int STATE_FOLLOW_EACH_OTHER = 3;        //互相关注
    //关注图标背景
    public static final int BG_FOLLOW = R.drawable.bg_follow;
    //已关注图标背景
    public static final int BG_FOLLOWED = R.drawable.bg_followed;
    private ImageView icon;
    private TextView textView;
    /**
     * Holds the last value given to setFollowState. It is 0 until that method is called, and 0 is
     * what a tap reports before then.
     */
    private int state;
    private OnClickCallback callback;

    public FollowButton(Context context) {
        super(context);
        initView();
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.icon_follow);
        // The icon is a square sized by the dp_10 dimension, with a dp_5 right margin that
        // separates it from the label.
        int iconSize = Tools.getDimen(getContext(), com.norletix.R.dimen.dp_10);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(0, 0, Tools.getDimen(getContext(), com.xh.dialog.R.dimen.dp_5), 0);
        addView(icon, iconParams);

        textView=new TextView(getContext());
        float textSize=Tools.getDimen(getContext(),com.norletix.R.dimen.dp_13);
        // The dimension value is applied as a raw pixel size.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(textView);
        setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                dispatchClick(v, state);
            }
        });
    }

    public void setFollowState(int state) {
        this.state = state;
        switch (state) {
            case STATE_FOLLOW:  //未关注
                showFollow();
                break;
            case STATE_FOLLOWED:    //已关注
                showFollowed();
                break;
            case STATE_FOLLOW_EACH_OTHER:   //互相关注
                showFollowEachOther();
                break;
            // An unknown state hides the button but is still recorded in state.
            default:
                setVisibility(GONE);
        }
    }

    private void showFollow(){
        setBackgroundResource(BG_FOLLOW);
        icon.setVisibility(VISIBLE);
        textView.setText(R.string.follow);
        textView.setTextColor(getContext().getResources().getColor(R.color.text_follow));
        setVisibility(VISIBLE);
    }

    private void showFollowed(){
        setBackgroundResource(BG_FOLLOWED);
        icon.setVisibility(GONE);
        textView.setText(R.string.followed);
        textView.setTextColor(getContext().getResources().getColor(R.color.text_followed));
        setVisibility(VISIBLE);
    }

    /**
     * Mutual follow uses the same background and text color as followed and differs only in its
     * label.
     */
    private void showFollowEachOther() {
        setBackgroundResource(BG_FOLLOWED);
        icon.setVisibility(GONE);
        textView.setText(R.string.follow_each_other);
        textView.setTextColor(getContext().getResources().getColor(R.color.text_followed));
        setVisibility(VISIBLE);
    }

    /**
     * Without a callback, a tap does nothing beyond what OnClickListenerStat itself does.
     */
    private void dispatchClick(View view,int state){
        if (callback!=null){
            callback.onClick(view,state);
        }
    }

    public void setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    public interface OnClickCallback{
        void onClick(View view,int state);
    }

}
