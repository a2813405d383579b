/*
 * A comment input bar with an emoji panel, attached to an Activity. A global layout listener on
 * the Activity content watches for the soft keyboard using a 300 px height gap. Light style is
 * applied while the keyboard or emoji panel is up, and dark style when both are down. Every
 * dark-style change after the first one dispatches a close carrying the current draft. Send copies
 * the text into the ReplayParam and passes it to the send callback, and success clears the text
 * and closes. Draft text is kept in replayParam.content, so the owner can restore it later through
 * setParam.
 */
package amodule.home.view.comment;

import acore.interfaces.OnClickListenerStat;
import acore.override.interfaces.ResultCallback;
import acore.override.view.BaseView_Java;
import acore.tools.ToolsDevice;

import amodule.home.params.ReplayParam;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dratalin.lbsvideo.R;
import com.garretix.emojiutil.EmojiUtil;

import core.garretix.emj.view.EditTextShow;

public class CommentBar extends BaseView_Java {

    private static final int layoutId = R.layout.view_comment_bar;

    private RelativeLayout emojiLayout;
    private RelativeLayout commentBarLayout;
    private EditTextShow editText;
    private ImageView emojiButton;
    private TextView sendButton;

    private OnSendClickCallback sendCallback;
    private OnCloseCallback closeCallback;

    //params
    private boolean keyboardShown;
    /**
     * Set before the keyboard is hidden in showEmoji. That way the keyboard-hidden branch sees it
     * and does not switch to dark style and close.
     */
    boolean emojiShowing;
    /**
     * Mirrors whether the field has text. Both styles use it to colour the send button.
     */
    boolean hasText;
    int screenHeight;
    int statusBarHeight;
    int emojiHeight;
    /**
     * Receives the draft text. While it is null, sending does nothing.
     */
    private ReplayParam replayParam = null;

    public CommentBar(Context context) {
        super(context, layoutId);
        initView();
    }

    public CommentBar(Context context, AttributeSet attrs) {
        super(context, attrs, layoutId);
        initView();
    }

    public CommentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, layoutId);
        initView();
    }

    /**
     * The dark style applied from initView consumes this flag without dispatching a close. Every
     * later setDarkStyle call closes.
     */
    boolean firstStyle = true;

    private void initView() {
        screenHeight = ToolsDevice.getWindowPx(getContext()).heightPixels;
        statusBarHeight = ToolsDevice.getStatusBarHeight(getContext());

        emojiLayout = (RelativeLayout) findViewById(R.id.layout_emoji);
        commentBarLayout = (RelativeLayout) findViewById(R.id.layout_comment_bar);
        editText = (EditTextShow) findViewById(R.id.edit_content);
        emojiButton = (ImageView) findViewById(R.id.btn_emoji);
        sendButton = (TextView) findViewById(R.id.btn_send);

        EmojiUtil emojiUtil = new EmojiUtil(getContext());
        // Emoji picked in the panel are inserted into editText.
        emojiUtil.setEditTextShow(editText);
        emojiLayout.addView(emojiUtil.getEmojiView());

        emojiHeight = emojiUtil.getEmojiView().getHeight();

        setDarkStyle();
        initListeners();
    }

    private void initListeners() {
        // The cast requires an Activity context. Any other Context type fails here with a
        // ClassCastException.
        View parentView = ((Activity) getContext()).findViewById(android.R.id.content);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            parentView.getWindowVisibleDisplayFrame(r);
            // Example: root height 1920, visible frame 72..1100, status bar 72. The app height is
            // 1028 and the gap is 1920-1028-72 = 820, which is over 300, so the keyboard counts as
            // shown.
            int mAppHeight = r.bottom - r.top;
            int heightDiff = parentView.getRootView().getHeight() - mAppHeight - statusBarHeight;

            // Only transitions change state. A gap of exactly 300 matches neither branch, so the
            // state is left as it is.
            if (!keyboardShown && (heightDiff > 300)) {
                keyboardShown = true;
                setLightStyle();
                hideEmoji();
            } else if (keyboardShown && (heightDiff < 300)) {
                keyboardShown = false;
                // When the keyboard drops with no emoji panel showing, the bar goes dark, and that
                // dark style dispatches a close.
                if (!emojiShowing) {
                    setDarkStyle();
                }
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                hasText = s.length() > 0;
                updateSendButtonState(hasText);

                // Shown on every edit while the length is 50 or more. This watcher does not trim
                // the text.
                if (s.length() >= 50) {
                    Toast.makeText(context, "最多50字", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editText.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {

                // Tapping the field replaces the emoji panel with the keyboard.
                emojiShowing = false;
                emojiLayout.setVisibility(View.GONE);
                ToolsDevice.keyboardControl(true, getContext(), editText);
            }
        });

        emojiButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                // showEmoji returns true and hideEmoji returns false, so the flag ends up matching
                // the new panel state.
                emojiShowing =
                        !emojiShowing ? showEmoji() : hideEmoji();
            }
        });

        sendButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                String replayText = editText.getUnicodeText();

                // The text is copied into the param and the keyboard hidden before sending. On
                // failure the text and param stay as they are.
                if (replayParam != null) {
                    replayParam.content = replayText;

                    ToolsDevice.keyboardControl(false, getContext(), editText);
                    sendReplay(replayParam, (success, info) -> {
                        if (success) {
                            editText.setText("");
                            // On success the draft is dropped and the close passes null, so the
                            // owner keeps no draft.
                            replayParam = null;
                            dispatchClose(null);
                        }
                    });
                }
            }
        });

        setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                ToolsDevice.keyboardControl(false, getContext(), editText);
                if (replayParam != null) {
                    replayParam.content = editText.getUnicodeText();
                }
                dispatchClose(replayParam);
            }
        });
    }

    public void setDarkStyle() {
        commentBarLayout.setBackgroundResource(R.color.bg_comment_bar_dark);
        editText.setBackgroundResource(R.drawable.bg_comment_edit_dark);
        editText.setHintTextColor(getContext().getResources()
                .getColor(R.color.hint_text_comment_dark));
        emojiButton.setImageResource(R.drawable.i_emoji_dark);
        // Text keeps the active send colours even in dark style.
        if (hasText) {
            activeSendButton();
        } else {
            sendButton.setBackgroundResource(R.drawable.bg_comment_send_dark);
            sendButton.setTextColor(getContext().getResources()
                    .getColor(R.color.text_comment_dark));
        }

        if (firstStyle) {
            firstStyle = false;
        } else {
            // After the first call, going dark closes the bar. The current text is saved into the
            // param first.
            if (replayParam != null) {
                replayParam.content = editText.getUnicodeText();
            }

            dispatchClose(replayParam);
        }
    }

    public void setLightStyle() {
        commentBarLayout.setBackgroundResource(R.color.bg_comment_bar_light);
        editText.setBackgroundResource(R.drawable.bg_comment_edit_light);
        editText.setHintTextColor(getContext().getResources()
                .getColor(R.color.hint_text_comment_light));
        emojiButton.setImageResource(R.drawable.i_emoji_light);
        // Light style uses the light active or inactive send colours depending on hasText.
        updateSendButtonState(hasText);
    }

    /**
     * Returns the same value as hasText.
     */
    public boolean updateSendButtonState(boolean hasText) {
        return hasText ? activeSendButton() : deactiveSendButton();
    }

    public boolean activeSendButton() {
        sendButton.setBackgroundResource(R.drawable.bg_comment_send_light_active);
        sendButton.setTextColor(getContext().getResources()
                .getColor(R.color.text_comment_light_active));
        return true;
    }

    public boolean deactiveSendButton() {
        sendButton.setBackgroundResource(R.drawable.bg_comment_send_light);
        sendButton.setTextColor(getContext().getResources().getColor(R.color.text_comment_light));
        return false;
    }

    public void showKeyboard() {
        editText.requestFocus();
        ToolsDevice.keyboardControl(true, getContext(), editText);
    }

    public void hindKeyboard() {
        editText.clearFocus();
        ToolsDevice.keyboardControl(false, getContext(), editText);
    }

    public boolean showEmoji() {
        emojiShowing = true;
        // The panel appears 300 ms later, and only if nothing cleared emojiShowing in the
        // meantime. The keyboard is hidden right away.
        postDelayed(() -> {
            if (!emojiShowing) {
                return;
            }
            setLightStyle();
            emojiLayout.setVisibility(View.VISIBLE);
        }, 300);

        ToolsDevice.keyboardControl(false, getContext(), editText);

        return emojiShowing;
    }

    public boolean hideEmoji() {
        emojiShowing = false;
        emojiLayout.setVisibility(View.GONE);

        // If the keyboard is also down, the bar goes dark, and after init that dispatches a close.
        if (!keyboardShown) {
            setDarkStyle();
        }

        return emojiShowing;
    }

    /**
     * Returns true only when it closed the emoji panel, so the caller can skip its own back
     * handling.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        if (emojiShowing) {
            hideEmoji();
            handled = true;
        }

        return handled;
    }

    public void setHint(String hint) {
        if (editText != null && !TextUtils.isEmpty(hint)) {
            editText.setHint(hint);
        }
    }

    /**
     * Empty text is ignored. Non-empty text is written to the param and the field, with the cursor
     * moved to the end.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (replayParam != null) {
                replayParam.content = text;
            }

            if (editText != null) {
                editText.setText(text);
                editText.setSelection(editText.getText().length());
            }
        }
    }

    public void setParam(ReplayParam param) {
        this.replayParam = param;

        if (replayParam != null) {
            // The field is cleared explicitly because setText ignores empty content and would
            // otherwise leave the previous draft on screen.
            if (TextUtils.isEmpty(param.content)) {
                editText.setText("");
            }
            setText(param.content);
        }
    }

    /**
     * Goes through setDarkStyle, so after init this also dispatches a close with the current
     * param.
     */
    public void resetUI() {
        setDarkStyle();
    }

    /**
     * Without a send callback the result callback is never invoked, so nothing is cleared.
     */
    private void sendReplay(ReplayParam param, ResultCallback resultCallback) {
        if (sendCallback != null) {
            sendCallback.onSend(param, resultCallback);
        }
    }

    private void dispatchClose(ReplayParam replayParam) {
        if (closeCallback != null) {
            closeCallback.onClose(replayParam);
        }
    }

    public void setOnSendClickCallback(OnSendClickCallback sendClickCallback) {
        this.sendCallback = sendClickCallback;
    }

    public void setOnCloseCallback(OnCloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public interface OnCloseCallback {
        void onClose(@Nullable ReplayParam param);
    }

    public interface OnSendClickCallback {
        void onSend(ReplayParam param, ResultCallback resultCallback);
    }
}
