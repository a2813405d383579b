/*
 * Looks up the text view with id tip_msg inside this view on each call, then sets its text or puts
 * a drawable above that text.
 */
package acore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

/**
 * The hint of an empty list: a text with a picture above it.
 */
public class EmptyHintVew extends EmptyTipView {

    public EmptyHintVew(Context context) {
        super(context);
    }

    public EmptyHintVew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyHintVew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private TextView hintView() {
        return (TextView) findViewById(R.id.tip_msg);
    }

    public void setHintText(String text) {
        hintView().setText(text);
    }

    public void setHintText(int textId) {
        hintView().setText(textId);
    }

    public void setHintImage(int drawableId) {
        // The zeros put no drawable on the left, right and bottom, so any picture already on those
        // sides is cleared.
        hintView().setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }
}
