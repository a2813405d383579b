/*
 * Subclass of BaseView_Java that adds no behavior of its own: each of its three constructors
 * passes its arguments, including a layout resource id chosen by the caller, straight to the
 * matching base constructor.
 */
package amodule.user.view;

import acore.override.view.BaseView_Java;

import android.content.Context;
import android.util.AttributeSet;

public class UserThirdLoginView extends BaseView_Java {
    public UserThirdLoginView(Context context, int layoutId) {
        super(context, layoutId);
    }

    public UserThirdLoginView(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
    }

    public UserThirdLoginView(Context context, AttributeSet attrs, int defStyleAttr, int layoutId) {
        super(context, attrs, defStyleAttr, layoutId);
    }
}
