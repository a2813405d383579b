/*
 * Shows an image scaled to fit inside the view, centered and uncropped, keeping its aspect ratio.
 */
package com.norletix.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The picture of the preview, shown whole.
 */
public class GestureImageView extends AppCompatImageView {

    public GestureImageView(Context context) {
        // Delegates to the two-argument constructor, so views built in code and from XML both get
        // FIT_CENTER.
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
