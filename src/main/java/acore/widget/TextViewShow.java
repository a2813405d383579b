package acore.widget;

import android.content.Context;
import android.util.AttributeSet;

import acore.widget.multifunction.view.MultifunctionTextView;

/**
 * A MultifunctionTextView for comments and messages: styled pieces of text, each with its click,
 * and a long press.
 */
public class TextViewShow extends MultifunctionTextView {

    public TextViewShow(Context context) {
        super(context);
    }

    public TextViewShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewShow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
