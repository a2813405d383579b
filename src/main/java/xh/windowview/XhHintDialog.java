/*
 * Wraps a title-less Dialog whose whole content is a padded TextView; the setters return this so a
 * caller can chain them before show.
 */
package xh.windowview;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import acore.tools.ToolsDevice;

/**
 * A small dialog with one line of text, such as "downloading".
 */
public class XhHintDialog {
    private final Dialog dialog;
    private final TextView messageView;

    public XhHintDialog(Context context) {
        dialog = new Dialog(context);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageView = new TextView(context);
        // 20 dp turned into pixels for the current screen.
        int padding = ToolsDevice.dp2px(context, 20);
        messageView.setPadding(padding, padding, padding, padding);
        dialog.setContentView(messageView);
    }

    public XhHintDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public XhHintDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void cancel() {
        dialog.cancel();
    }
}
