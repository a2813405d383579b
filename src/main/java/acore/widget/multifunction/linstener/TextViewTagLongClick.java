/*
 * Sets a long-click listener on the given text view at construction and forwards each long press
 * to whichever listener is set at that moment.
 */
package acore.widget.multifunction.linstener;

import android.content.Context;
import android.widget.TextView;

/**
 * Tells its listener when the text view is long pressed.
 */
public class TextViewTagLongClick {
    private OnLongClickListener listener;

    public interface OnLongClickListener {
        void onLongClick();
    }

    public TextViewTagLongClick(Context context, TextView textView) {
        textView.setOnLongClickListener(v -> {
            // Returning false while no listener is set leaves the long press unconsumed.
            if (listener == null) return false;
            listener.onLongClick();
            return true;
        });
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        this.listener = listener;
    }
}
