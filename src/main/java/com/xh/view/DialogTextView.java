/*
 * Base for dialog text rows: a padded FrameLayout around one centered TextView whose size, color
 * and gravity each subclass picks. The self-type V lets setText return the subclass, so calls can
 * be chained.
 */
package com.xh.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.dialog.R;

/**
 * A line of text in a dialog; TitleView, MessageView and TitleMessageView differ in its style.
 */
abstract class DialogTextView<V extends DialogTextView<V>> extends FrameLayout {
    protected final TextView textView;

    DialogTextView(Context context, int textSizeRes, int colorRes, int gravity) {
        super(context);
        textView = new TextView(context);
        textView.setGravity(gravity);
        textView.setTextColor(getResources().getColor(colorRes));
        // getDimension already yields pixels, so the size is set in PX; a scaled unit would scale
        // it a second time.
        textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeRes));
        int padding = getResources().getDimensionPixelSize(R.dimen.dp_19);
        // The bottom padding is zero, so stacked rows are spaced only by each row's top padding.
        setPadding(padding, padding, padding, 0);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @SuppressWarnings("unchecked")
    public V setText(String text) {
        textView.setText(text);
        return (V) this;
    }

    public V setText(int textId) {
        return setText(getResources().getString(textId));
    }

    public CharSequence getText() {
        return textView.getText();
    }
}
