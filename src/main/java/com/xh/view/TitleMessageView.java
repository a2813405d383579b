/*
 * Message text meant to sit under a title: it uses the message size and color, but is left-aligned
 * rather than centered.
 */
package com.xh.view;

import android.content.Context;
import android.view.Gravity;

import com.xh.dialog.R;

/** A dialog's message under its title. */
public class TitleMessageView extends DialogTextView<TitleMessageView> {
    public TitleMessageView(Context context) {
        super(context, R.dimen.xh_dialog_message_size, R.color.xh_dialog_message, Gravity.LEFT);
    }
}
