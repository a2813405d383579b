package acore.widget.rvlistview;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * An RvListView in two staggered columns; header and footer views span both.
 */
public class RvStaggeredGridView extends RvListView {

    public RvStaggeredGridView(Context context) {
        super(context);
    }

    public RvStaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RvStaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected LayoutManager createLayoutManager(Context context) {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }
}
