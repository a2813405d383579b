/*
 * Base RelativeLayout that inflates a caller-supplied layout resource straight into itself during
 * construction and forwards window attach and detach events to an optional ViewLifecycleDelegate.
 * The delegate is dropped after the first detach, so a view attached again reports nothing until
 * setViewLifecycleDelegate is called again.
 */
package com.xh.view.base;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.xh.deleget.ViewLifecycleDelegate;

public class BaseView extends RelativeLayout {
    private int layoutId;
    private ViewLifecycleDelegate lifecycleDelegate;
    public BaseView(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
        // layoutId must be assigned before inflating, because inflateLayout reads it; the inflated
        // views become children of this layout.
        inflateLayout(context);
    }

    public BaseView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs);
        this.layoutId = layoutId;
        inflateLayout(context);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr);
        this.layoutId = layoutId;
        inflateLayout(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes,int layoutId) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.layoutId = layoutId;
        inflateLayout(context);
    }

    /**
     * Runs from every constructor, so a subclass override executes before that subclass's own
     * field initializers have run.
     */
    protected void inflateLayout(Context context){
        LayoutInflater.from(context).inflate(layoutId,this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(lifecycleDelegate!=null){
            lifecycleDelegate.onViewAttachedWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(lifecycleDelegate!=null){
            lifecycleDelegate.onViewDetachedFromWindow();
            // Cleared after notifying, so the delegate is not kept once the view leaves the window
            // and gets no further callbacks.
            lifecycleDelegate =null;
        }
    }

    public void setViewLifecycleDelegate(ViewLifecycleDelegate lifecycleDelegate) {
        this.lifecycleDelegate = lifecycleDelegate;
    }
}
