/*
 * A dialog around a CommentList at full window width. show(...) resets the list, sets its
 * parameters, applies a pending (state, replayCode) pair if one was set, then shows the dialog and
 * loads data. When the dialog closes, the list's comment count is passed to the count callback.
 */
package amodule.home.view.comment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.dratalin.lbsvideo.R;

public class CommentListDialog extends Dialog implements DialogInterface.OnDismissListener {

    private CommentList commentList;

    private GetCommentCountCallback commentCountCallback;

    /**
     * This pair is held from setCurrentParams until the next show. It is applied only when both
     * values are non-empty, and then cleared.
     */
    private String pendingFirstParam;
    private String pendingSecondParam;

    public CommentListDialog(@NonNull Context context) {
        super(context, R.style.dialog_keyboard);

        commentList = new CommentList(context);
        setContentView(commentList);

        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        initListeners();
    }

    private void initListeners() {
        // The list's close button dismisses the dialog, which triggers onDismiss.
        commentList.setOnClickCloseListener(v -> dismiss());
        setOnDismissListener(this);
    }

    public void setCurrentParams(String state, String replayCode) {
        pendingFirstParam = state;
        pendingSecondParam = replayCode;
    }

    public void show(String s_code, String title, String user_author_code, String cookBookType) {
        commentList.resetUI();
        commentList.setParams(s_code, title, user_author_code, cookBookType);

        // Clearing the pair to "" means it is applied to one show only. If either value is empty,
        // the pair stays stored as it is.
        if (!TextUtils.isEmpty(pendingFirstParam) && !TextUtils.isEmpty(pendingSecondParam)) {
            commentList.setCurrentParams(pendingFirstParam, pendingSecondParam);
            pendingFirstParam = "";
            pendingSecondParam = "";
        }

        show();
    }

    public void showCommentBar() {
        if (commentList != null) {
            commentList.showCommentBar();
        }
    }

    @Override
    public void show() {
        super.show();
        // Data loading starts only after the dialog is on screen.
        commentList.initData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A negative count is not reported.
        if (commentCountCallback != null && commentList != null && commentList.getCommentCount() >= 0) {
            commentCountCallback.getCommentCount(commentList.getCommentCount());
        }
    }

    public void setGetCommentCountCallback(GetCommentCountCallback callback) {
        this.commentCountCallback = callback;
    }

    public interface GetCommentCountCallback {
        void getCommentCount(int count);
    }
}
