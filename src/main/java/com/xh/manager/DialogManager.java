/*
 * Builds and controls one Android dialog whose content is a vertical card of the views a
 * ViewManager collected, stacked in list order. A caller creates the manager, fills a ViewManager,
 * passes it to createDialog and then calls show; cancel, setCancelable and isShowing forward to
 * the same Dialog.
 */
package com.xh.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.xh.dialog.R;

/**
 * A dialog of the views a ViewManager holds, on a white card.
 */
public class DialogManager {
    private final Dialog dialog;

    public DialogManager(Context context) {
        dialog = new Dialog(context);
        // This must run before setContentView, because Android rejects window features requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public DialogManager createDialog(ViewManager viewManager) {
        Context context = dialog.getContext();
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.xh_dialog_bg);
        // Call createDialog once per ViewManager: a view can have only one parent, so adding the
        // same views to a second card throws.
        for (View view : viewManager.views)
            card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int width = context.getResources().getDimensionPixelSize(R.dimen.xh_dialog_width);
        dialog.setContentView(card, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The transparent window background leaves only the card's own drawable visible.
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
