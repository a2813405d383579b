/*
 * Works out the column count from the measured width after each measure pass, overriding the span
 * count that RvGridView set from numColumns.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * An RvGridView with as many columns as android:columnWidth (90dp by default) fit in its width.
 */
public class AutoFitRvGridView extends RvGridView {
    private int columnWidth;

    public AutoFitRvGridView(Context context) {
        this(context, null);
    }

    public AutoFitRvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitRvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnWidth});
        // The default is 90 dp in pixels, for example 270 px at density 3.
        columnWidth = a.getDimensionPixelSize(0, (int) (90 * getResources().getDisplayMetrics().density));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A width of 0 leaves the span count as it was.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Example: a width of 1080 px with no padding and 270 px columns gives 4 spans, and a
        // width narrower than one column still gets 1. The cast relies on the GridLayoutManager
        // that RvGridView creates.
        if (width > 0)
            ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, width / columnWidth));
    }
}
