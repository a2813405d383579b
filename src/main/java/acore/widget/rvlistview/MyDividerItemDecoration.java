/*
 * Removes both the space and the drawn line below the last adapter item when showLast is false.
 * getItemOffsets gives that item no offset, and onDraw clips the last item's area out of the
 * canvas before the superclass draws.
 */
package acore.widget.rvlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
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
        // The comparison is with state.getItemCount, so only the final item of the whole list
        // loses its offset; a row that is merely last on screen keeps its offset.
        if (!showLast && parent.getChildAdapterPosition(view) == state.getItemCount() - 1)
            outRect.setEmpty();
        else
            super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        View last = null;
        // The loop is skipped when showLast is true, and last stays null unless the final item is
        // on screen; in both cases the superclass draws as usual.
        for (int i = 0; !showLast && i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) == state.getItemCount() - 1)
                last = child;
        }
        if (last == null) {
            super.onDraw(c, parent, state);
            return;
        }
        Rect bounds = new Rect();
        parent.getDecoratedBoundsWithMargins(last, bounds);
        // The translation is added so the clip follows the item while it animates.
        bounds.offset(Math.round(last.getTranslationX()), Math.round(last.getTranslationY()));
        c.save();
        // DIFFERENCE takes the item's decorated bounds, including where its divider would be, out
        // of the drawable area, and save and restore keep this clip from reaching later drawing.
        c.clipRect(bounds, Region.Op.DIFFERENCE);
        super.onDraw(c, parent, state);
        c.restore();
    }
}
