package acore.widget.rvlistview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A DividerItemDecoration that leaves out the line after the last item unless showLast.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {
    private final boolean showLast;

    public MyDividerItemDecoration(Context context, int orientation, boolean showLast) {
        super(context, orientation);
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!showLast && parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
            outRect.setEmpty();
        else
            super.getItemOffsets(outRect, view, parent, state);
    }
}
