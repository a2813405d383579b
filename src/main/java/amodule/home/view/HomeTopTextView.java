/*
 * Renders one title tab of the home page from an NnvTitleBean. setData sets the text, stores the
 * tab position and attaches a click listener that passes that position to clickCallback, if one is
 * set. setSelecteState switches the text between white and grey. The tab is hidden from users who
 * are not logged in unless the bean allows it, so setData must run before setViewState.
 */
package amodule.home.view;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.override.view.BaseView_Java;

import amodule.home.helper.NnvTitleBean;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

/**
 * 功能：主页面顶部文字
 */
public class HomeTopTextView extends BaseView_Java {
    private TextView titleView;
    private NnvTitleBean titleBean;
    private boolean selected;
    private int position = -1;
    public HomeTopTextViewClick clickCallback;

    public HomeTopTextView(Context context) {
        super(context, R.layout.home_top_textview);
        this.titleView = findViewById(R.id.textview);
    }

    public void setData(NnvTitleBean titleBean, int position) {
        this.titleBean = titleBean;
        this.titleView.setText(titleBean.getTitle());
        this.position = position;
        // The listener captures the position argument, so a later setData replaces it with the new
        // index.
        titleView.setOnClickListener(
                new OnClickListenerStat(getContext(), null, null) {
                    @Override
                    public void onClicked(View v) {
                        if (clickCallback != null) {
                            clickCallback.onClick(position);
                        }
                    }
                }
        );
        setViewState();
    }

    public void setViewState() {
        setVisibility(shouldShow() ? VISIBLE : GONE);
    }

    public boolean getViewState() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Only stores the flag and recolors the text; selecting one tab does not unselect any other
     * tab.
     */
    public void setSelecteState(boolean select) {
        selected = select;
        if (select) {
            titleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            titleView.setTextColor(Color.parseColor("#c1c1c1"));
        }
    }

    public boolean isSelecte() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public void setOnClickCallBack(HomeTopTextViewClick clickCallback) {
        this.clickCallback = clickCallback;
    }

    private boolean shouldShow() {
        // Reads titleBean, so calling this before setData fails on the null bean for users who are
        // not logged in.
        return LoginManager.isLoginUser() ? true : titleBean.getIsNoLoginUserShow();
    }

    public interface HomeTopTextViewClick {
        public void onClick(int position);
    }
}
