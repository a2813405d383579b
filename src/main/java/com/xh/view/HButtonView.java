/*
 * A row of up to two equal-width text buttons for the bottom of a dialog. Both buttons are built
 * hidden in the constructor. setNegativeText or setPositiveText gives one of them its text and
 * click listener, makes it visible and returns the row so calls can be chained.
 */
package com.xh.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xh.dialog.R;

/**
 * A dialog's row of buttons: the negative one on the left, the positive one on the right; a button
 * shows once its text is set.
 */
public class HButtonView extends LinearLayout {
    private final TextView negativeButton, positiveButton;

    public HButtonView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_19), 0, 0);
        // The negative button is added first, so it sits on the left.
        negativeButton = addButton(R.color.xh_dialog_negative);
        positiveButton = addButton(R.color.xh_dialog_positive);
    }

    private TextView addButton(int colorRes) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(colorRes));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xh_dialog_title_size));
        button.setBackgroundResource(R.drawable.xh_dialog_button);
        // Because each button starts GONE, a row with only one text set shows a single button.
        button.setVisibility(GONE);
        // Width 0 with weight 1 splits the row evenly between the visible buttons; a GONE button
        // takes no share, so a lone button fills the row.
        addView(button, new LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dp_50), 1));
        return button;
    }

    public HButtonView setNegativeText(String text, View.OnClickListener listener) {
        return set(negativeButton, text, listener);
    }

    public HButtonView setNegativeText(int textId, View.OnClickListener listener) {
        return setNegativeText(getResources().getString(textId), listener);
    }

    public HButtonView setPositiveText(String text, View.OnClickListener listener) {
        return set(positiveButton, text, listener);
    }

    public HButtonView setPositiveText(int textId, View.OnClickListener listener) {
        return setPositiveText(getResources().getString(textId), listener);
    }

    /**
     * Calling this again replaces the text and the listener. Nothing here closes the dialog, so a
     * listener that should close it must do that itself.
     */
    private HButtonView set(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(VISIBLE);
        return this;
    }
}
