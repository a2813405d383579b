/*
 * Uses a GridLayoutManager in place of RvListView's linear one, with the span count read from
 * numColumns at construction.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * An RvListView in columns (android:numColumns, 3 by default); header and footer views span them all.
 */
public class RvGridView extends RvListView {

    public RvGridView(Context context) {
        this(context, null);
    }

    public RvGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RvGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // numColumns defaults to 3, and values below 1 become 1.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, a.getInt(0, 3)));
        a.recycle();
    }

    @Override
    protected LayoutManager createLayoutManager(Context context) {
        // This runs from RvListView's constructor before numColumns is read, so this 3 is replaced
        // at once; RvListView.setLayoutManager then gives header and footer positions the full
        // span.
        return new GridLayoutManager(context, 3);
    }
}
