/*
 * Dialog title row: centered text in the title size and color, drawn with fake bold through its
 * paint.
 */
package com.xh.view;

import android.content.Context;
import android.view.Gravity;

import com.xh.dialog.R;

/** A dialog's title. */
public class TitleView extends DialogTextView<TitleView> {
    public TitleView(Context context) {
        super(context, R.dimen.xh_dialog_title_size, R.color.xh_dialog_title, Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);
    }
}
