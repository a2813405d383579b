/*
 * Snaps a horizontal RecyclerView so that the chosen item's leading edge lines up with the start
 * padding. findSnapView picks the item and calculateDistanceToFinalSnap gives the scroll needed to
 * align it. Both use one OrientationHelper, created on first use and reused after that.
 */
package acore.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * LinearSnapHelper的自己实现代码
 */
public class MyLinearSnapHelper extends LinearSnapHelper {

    private OrientationHelper horizontalHelper;


    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Only the x distance is set; out[1] keeps its default 0, and managers that scroll only
        // vertically get {0, 0}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = getDistanceFromStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        return out;
    }

    private int getDistanceFromStart(View targetView, OrientationHelper horizontalHelper) {
        // A leading edge at -80 with 20 px of start padding gives -100.
        return horizontalHelper.getDecoratedStart(targetView) - horizontalHelper.getStartAfterPadding();
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return findSnapViewFor(layoutManager, getHorizontalHelper(layoutManager));
    }


    private View findSnapViewFor(RecyclerView.LayoutManager lm, OrientationHelper helper) {
        if (lm instanceof LinearLayoutManager) {
            int currentPostion = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
            int lastVisiblePostion = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            // -1 means no item is visible, so there is nothing to snap to.
            if (currentPostion == -1) {
                return null;
            } else {
                // Once the last item is visible it becomes the target, ahead of the
                // half-visibility rule below.
                if(lastVisiblePostion==lm.getItemCount()-1){
                    return lm.findViewByPosition(lastVisiblePostion);
                }
                View currentView = lm.findViewByPosition(currentPostion);
                // less than half of the first view is visible: snap to the next one
                if (helper.getDecoratedEnd(currentView) < helper.getDecoratedMeasurement(currentView) / 2
                        || helper.getDecoratedEnd(currentView) <= 0) {
                    return lm.findViewByPosition(currentPostion + 1);
                } else {
                    return currentView;
                }
            }
        }
        // Other layout managers get the stock LinearSnapHelper choice.
        return super.findSnapView(lm);
    }

    @NonNull
    private OrientationHelper getHorizontalHelper( @NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is bound to the first layout manager passed in, and later calls reuse it.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }
}
