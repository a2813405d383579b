package com.norletix.base;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * ConstraintLayout subclass adding no behaviour; its three constructors pass straight through so
 * it can be built in code or inflated from XML with attributes and a default style.
 */
public class MediaBaseItemView extends ConstraintLayout {
    public MediaBaseItemView(Context context) {
        super(context);
    }

    public MediaBaseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
