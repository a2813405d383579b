/*
 * Root layout for floating content that lets one registered listener take over the Back key. On a
 * Back key-down the listener's answer becomes the dispatch result; any other key event, or Back
 * with no listener set, goes through normal RelativeLayout dispatch.
 */
package com.xh.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class FloatingRootView extends RelativeLayout {
    private OnBackPressedListener backPressedListener;
    public FloatingRootView(Context context) {
        super(context);
    }

    public FloatingRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public interface OnBackPressedListener {
        boolean onBackPressed();
    }


    public void setOnBackPressedListener(OnBackPressedListener backPressedListener) {
        this.backPressedListener = backPressedListener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (action == KeyEvent.ACTION_DOWN) {
                if (backPressedListener != null) {
                    // Returning here skips super dispatch, so child views never receive this Back
                    // key-down even when the listener returns false.
                    return backPressedListener.onBackPressed();
                }
            }
        }
        return super.dispatchKeyEvent(event);

    }
}
