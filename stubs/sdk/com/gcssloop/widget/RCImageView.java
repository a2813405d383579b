/*
 * Replacement for rclayout's RCImageView, written for this project: an ImageView clipped to a
 * circle (attribute round_as_circle) or to round corners (round_corner).
 */
package com.gcssloop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.dratalin.lbsvideo.R;

public class RCImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private boolean roundAsCircle;
    private float roundCorner;

    public RCImageView(Context context) {
        this(context, null);
    }

    public RCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only round_as_circle and round_corner are read. Other rclayout attributes, such as
        // stroke width and colour or per-corner radii, have no effect here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RCImageView);
        roundAsCircle = a.getBoolean(R.styleable.RCImageView_round_as_circle, false);
        roundCorner = a.getDimension(R.styleable.RCImageView_round_corner, 0);
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        if (roundAsCircle)
            clip.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        else
            clip.addRoundRect(new RectF(0, 0, w, h), roundCorner, roundCorner, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        if (roundAsCircle || roundCorner > 0) canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
