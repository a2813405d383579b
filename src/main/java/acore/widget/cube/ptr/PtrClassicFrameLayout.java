/*
 * A PtrFrameLayout that creates the library's classic header for itself.
 */
package acore.widget.cube.ptr;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;

/**
 * A PtrFrameLayout with ultra-ptr's classic header (arrow, text and time of the last refresh).
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        // Both shorter constructors chain to the three-argument one, so every path adds the
        // header.
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // The header is both the view shown above the content and a UI handler, so it is
        // registered both ways to follow the pull and refresh states.
        setHeaderView(header);
        addPtrUIHandler(header);
    }
}
