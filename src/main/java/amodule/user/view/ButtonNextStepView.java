/*
 * Wraps a single next-step button inflated from a layout and keeps it hidden until setData
 * supplies its click callback and, optionally, its label. Callers can then toggle whether it is
 * enabled, swap its background, or switch between the yellow and gray presets, which set the
 * background and text color together.
 */
package amodule.user.view;

import acore.interfaces.OnClickListenerStat;
import acore.override.view.BaseView_Java;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.dratalin.lbsvideo.R;

public class ButtonNextStepView extends BaseView_Java {
    public final static String STYLE_YELLOW="yellow";
    public final static String STYLE_GRAY="gray";
    private Button nextButton;
    private ButtonCallBack callBack;


    public ButtonNextStepView(Context context) {
        super(context,R.layout.view_button_red_all);
        initView();
    }

    public ButtonNextStepView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_button_red_all);
        initView();
    }

    public ButtonNextStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.view_button_red_all);
        initView();
    }

    private void initView() {
        nextButton = (Button) findViewById(R.id.next_step_btn);
        // It starts gone, so it only appears once setData has been called.
        setVisibility(GONE);
    }

    public void setBgId(int id){
        nextButton.setBackgroundResource(id);
    }


    /**
     * Each call replaces the click listener. The listener reads the callback field at click time,
     * so the latest callback wins, and an empty text keeps the label already shown.
     */
    public void setData(ButtonCallBack callBack,String text){
        setVisibility(VISIBLE);
        this.callBack=callBack;
        if (!TextUtils.isEmpty(text)) nextButton.setText(text);
        this.nextButton.setOnClickListener(new OnClickListenerStat(context, null, null) {
            @Override
            public void onClicked(View v) {
                if (null != ButtonNextStepView.this.callBack) ButtonNextStepView.this.callBack.OnClickButton();
            }
        });
    }

    public void setEndleState(boolean enabled){
        nextButton.setEnabled(enabled);
    }

    /**
     * Reports the button's own enabled flag, which is set by setEndleState.
     */
    public boolean getEndleState(){
       return nextButton.isEnabled();
    }


    /**
     * Sets the button style: yellow or gray.
     * @param style
     */
    public void setViewStyle(String style){
        // Any style other than the two constants, including null, leaves the background and text
        // color unchanged.
        if (STYLE_YELLOW.equals(style)) {
            setBgId(R.drawable.bg_circle_yellow_6);
            nextButton.setTextColor(Color.parseColor("#000000"));
        } else if (STYLE_GRAY.equals(style)) {
            setBgId(R.drawable.bg_circle_gray_6);
            nextButton.setTextColor(Color.parseColor("#333333"));
        }

    }


    public interface ButtonCallBack{
        void OnClickButton();
    }


}
