/*
 * An item view for images with no behaviour of its own; all of it comes from MediaBaseItemView
 * through the three standard View constructors.
 */
package com.norletix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.norletix.base.MediaBaseItemView;

public class ImageItemView extends MediaBaseItemView {


    public ImageItemView(Context context) {
        super(context);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
