/*
 * Wraps this package's PtrHandler in the library's handler so that callers deal with this
 * subclass. Each library callback is forwarded with this view in place of the library's frame
 * argument.
 */
package acore.widget.cube.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh, handed on to ultra-ptr's PtrFrameLayout; its handler sees this class.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes this package's handler type; the library's own setter, which takes the library's
     * handler type, can still be called as well.
     */
    public void setPtrHandler(final PtrHandler handler) {
        super.setPtrHandler(new in.srain.cube.views.ptr.PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(in.srain.cube.views.ptr.PtrFrameLayout frame, View content, View header) {
                // The library passes its own frame type, so this view is passed on instead and the
                // handler gets the subclass without a cast.
                return handler.checkCanDoRefresh(PtrFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
                handler.onRefreshBegin(PtrFrameLayout.this);
            }
        });
    }
}
