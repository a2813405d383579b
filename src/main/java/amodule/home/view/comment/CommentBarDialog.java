/*
 * A keyboard-style dialog that hosts a CommentBar across the full window width. It forwards the
 * bar's send events to its own send callback. A close from the bar first reaches the close
 * callback and then dismisses the dialog. show(title, param) resets the bar and sets the hint and
 * draft, and the keyboard opens 50 ms after the dialog appears.
 */
package amodule.home.view.comment;

import acore.override.interfaces.ResultCallback;

import amodule.home.params.ReplayParam;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dratalin.lbsvideo.R;

public class CommentBarDialog extends Dialog {

    private View contentView;
    private CommentBar commentBar;
    private CommentBar.OnCloseCallback closeCallback;
    private CommentBar.OnSendClickCallback sendCallback;

    public CommentBarDialog(@NonNull Context context) {
        super(context, R.style.dialog_keyboard);

        contentView = LayoutInflater.from(context).inflate(R.layout.v_comment_bar, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            // Removing the decor padding and using MATCH_PARENT width lets the bar span the whole
            // window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        initView();
    }

    private void initView() {
        commentBar = contentView.findViewById(R.id.comment_bar);
        commentBar.setOnCloseCallback(replayParam -> {
            // The owner receives the draft before the dialog is dismissed.
            onClose(replayParam);
            dismiss();
        });

        commentBar.setOnSendClickCallback((replayParam, replayResultCallback) -> {
            onSend(replayParam, replayResultCallback);
        });
    }

    public void show(String title, ReplayParam param) {
        // resetUI runs before setParam, so the close it dispatches carries the previous param, not
        // the new one.
        resetUI();
        commentBar.setHint(title);
        commentBar.setParam(param);
        show();
    }

    @Override
    public void show() {
        super.show();
        // The keyboard request is posted 50 ms after showing rather than made at once.
        new Handler().postDelayed(() -> commentBar.showKeyboard(), 50);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The keyboard is hidden after the window is dismissed.
        commentBar.hindKeyboard();
    }

    public void resetUI() {
        commentBar.resetUI();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Without a send callback the bar's result callback never fires, so its text stays.
     */
    private void onSend(ReplayParam param, ResultCallback callback) {
        if (sendCallback != null) {
            sendCallback.onSend(param, callback);
        }
    }

    private void onClose(ReplayParam param) {
        if (closeCallback != null) {
            closeCallback.onClose(param);
        }
    }

    public void setOnCloseCallback(CommentBar.OnCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setOnSendClickCallback(CommentBar.OnSendClickCallback sendClickCallback) {
        this.sendCallback = sendClickCallback;
    }
}
