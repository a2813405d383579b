/*
 * RelativeLayout base that inflates a given layout into itself and forwards events to callbacks
 * set from outside. Every constructor stores the context and then calls inflateLayout, so the
 * children exist as soon as construction ends. Statistics events go to an optional
 * ThirdPartyStatisticsCallback, and load or jump requests go to an optional ControlViewCallBack.
 * Each forward is skipped while its callback is null.
 */
package acore.override.view;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.override.helper.ControlViewCallBack;
import acore.override.helper.IDispatchControlViewCallback;
import acore.override.helper.IHandleControlViewCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BaseView_Java extends RelativeLayout implements IDispatchControlViewCallback, IHandleControlViewCallback {
    protected ControlViewCallBack controlViewCallback;
    public Context context;
    protected ThirdPartyStatisticsCallback statisticsCallback;
    protected String statisticsId = "";

    public BaseView_Java(Context context, int layoutId) {
        super(context);
        this.context = context;
        inflateLayout(layoutId);
    }

    public BaseView_Java(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.context = context;
        inflateLayout(layoutId);
    }

    public BaseView_Java(Context context, AttributeSet attrs, int defStyle, int layoutId) {
        super(context, attrs, defStyle);
        this.context = context;
        inflateLayout(layoutId);
    }

    /**
     * Runs from the constructors, so an override executes before the subclass's own field
     * initializers; attachToRoot true makes this view the parent of the inflated layout.
     */
    protected void inflateLayout(int layoutId) {
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    //textView是否可见
    public void setTextViewData(TextView view, String text) {
        // Empty or null text hides the view with GONE.
        setTextViewData(view, text, View.GONE);
    }

    //textView是否可见
    public void setTextViewData(TextView view, String text, int type_gone_hide) {
        // The third argument is the visibility kept when text is empty, for example View.INVISIBLE
        // holds the space where GONE collapses it; non-empty text always ends visible with that
        // text.
        if(view != null) {
            view.setVisibility(type_gone_hide);
        }
        if (view != null && !TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    protected void countThirdParty(String categoryId, String eventName, String optionLabel) {
        if (statisticsCallback != null) {
            statisticsCallback.onThirdPartyCount(categoryId, eventName, optionLabel);
        }
    }

    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback mCallback) {
        statisticsCallback = mCallback;
    }

    /**
     * Stored for subclasses; nothing in this class reads it.
     */
    public void setStatisticsId(String mStatisticsId) {
        statisticsId = mStatisticsId;
    }

    @Override
    public void dispatchControlViewCallback(ControlViewCallBack mControlViewCallback) {
        this.controlViewCallback = mControlViewCallback;
    }

    @Override
    public void handleViewLoadData(String url, boolean isRefresh) {
        if (this.controlViewCallback != null) {
            this.controlViewCallback.viewLoadDataCallBack(url, isRefresh);
        }
    }

    @Override
    public void handleViewJumpEvent(View sourceView, int jumpType, String mJumpUrl, Object mData) {
        if (this.controlViewCallback != null) {
            this.controlViewCallback.viewJumpEventCallBack(sourceView, jumpType, mJumpUrl, mData);
        }
    }
}
