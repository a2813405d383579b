/*
 * Sets or resizes the left compound drawable and keeps the top, right and bottom drawables as they
 * are.
 */
package acore.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text with a picture on its left, which may be given its own size.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableL(Drawable drawable) {
        // setCompoundDrawables draws with the drawable's own bounds, so empty bounds get the
        // intrinsic size, while bounds already set, for example by setDrawableLeftSize, are kept.
        if (drawable != null && drawable.getBounds().isEmpty())
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
    }

    public void setDrawableL(int drawableId) {
        setDrawableL(getResources().getDrawable(drawableId));
    }

    /** The left picture's size in pixels. */
    public void setDrawableLeftSize(int width, int height) {
        Drawable left = getCompoundDrawables()[0];
        // Without a left drawable this does nothing, so set the drawable first.
        if (left != null) {
            // Passing the drawable back through setDrawableL reapplies it with its new bounds;
            // they are no longer empty, so they are kept.
            left.setBounds(0, 0, width, height);
            setDrawableL(left);
        }
    }
}
