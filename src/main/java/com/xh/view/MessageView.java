package com.xh.view;

import android.content.Context;
import android.view.Gravity;

import com.xh.dialog.R;

/** A dialog's message, as its only text. */
public class MessageView extends DialogTextView<MessageView> {
    public MessageView(Context context) {
        super(context, R.dimen.xh_dialog_message_size, R.color.xh_dialog_message, Gravity.CENTER);
    }
}
