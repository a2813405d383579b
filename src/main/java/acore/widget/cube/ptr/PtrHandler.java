package acore.widget.cube.ptr;

import android.view.View;

/**
 * Decides whether a pull may refresh, and refreshes.
 */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
