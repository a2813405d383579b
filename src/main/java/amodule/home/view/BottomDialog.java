/*
 * Builds a bottom sheet dialog in code: a full-screen translucent root holds a vertical container
 * pinned to the bottom, and the container starts with a single cancel button. addButton inserts
 * option buttons above the existing ones and returns the dialog for chaining. setOnCancelListener
 * supplies the handler that the cancel button forwards to. Option buttons are remembered by a
 * digest of their text, so adding the same text again only swaps the click handler. Every button
 * shares one height, read from a dimension resource at construction.
 */
package amodule.home.view;

import acore.tools.Tools;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：底部提示框
 */
public class BottomDialog extends Dialog {

    private TextView cancelButton;
    private LinearLayout buttonContainer;
    private RelativeLayout rootLayout;
    /**
     * Maps Tools.getMD5 of an option's text to its view. The cancel button is not in this map.
     */
    private Map<String, TextView> buttonMap = new HashMap<String, TextView>();
    private int buttonHeight;
    /**
     * Set through setOnCancelListener. While it is null, tapping cancel does nothing.
     */
    private View.OnClickListener cancelListener;

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundResource(R.color.transparent_percent_40);
        rootLayout.setLayoutParams(new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        // buttonHeight must be read before initLayout, because createButtonView sizes every button
        // with it, the cancel button included.
        buttonHeight = Tools.getDimen(context, com.xh.dialog.R.dimen.dp_50);
        initLayout();
    }

    private void initLayout() {
        buttonContainer = new LinearLayout(getContext());
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setGravity(Gravity.BOTTOM);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonContainer.setLayoutParams(layoutParams);
        rootLayout.addView(buttonContainer);
        // The cancel button is the container's first child. addButton relies on a child count of
        // one to know that no option has been added yet.
        cancelButton = createButton(R.string.cancel, this::onCancelClick);
        buttonContainer.addView(cancelButton);
    }

    private void onCancelClick(View view) {
        if (this.cancelListener != null) {
            this.cancelListener.onClick(view);
        }
    }

    private TextView createButton(int ResID, View.OnClickListener clickListener) {
        String st = getContext().getString(ResID);
        return createButtonView(st, clickListener);
    }

    private TextView createButtonView(String text, View.OnClickListener clickListener) {
        TextView button = new TextView(getContext());
        button.setBackgroundResource(android.R.color.white);
        button.setTextColor(getContext().getResources().getColor(R.color.common_text));
        button.setTextSize(Tools.getDimenSp(getContext(), com.norletix.R.dimen.sp_17));
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight
        ));
        button.setText(text);
        if (clickListener != null)
            button.setOnClickListener(clickListener);
        return button;
    }

    /**
     * Adds an option above all existing ones, because each new button goes to index 0. For
     * example, adding A and then B shows B, A, spacer, cancel from top to bottom.
     */
    public BottomDialog addButton(String text, View.OnClickListener clickListener) {
        int count = buttonContainer.getChildCount();
        // On the first call only the cancel button exists, so a dp_10 spacer is inserted once to
        // separate the options from cancel. Later calls see two or more children and skip this.
        if (count == 1) {
            View spaceSplitView = new View(getContext());
            spaceSplitView.setBackgroundResource(R.color.F3F3F3);
            spaceSplitView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Tools.getDimen(getContext(), com.norletix.R.dimen.dp_10)
            ));
            buttonContainer.addView(spaceSplitView, 0);
        }
        TextView button = createButtonView(text, clickListener);
        String m5 = Tools.getMD5(text);
        // The same text gives the same key, so the existing button just receives the new listener.
        // The freshly built view is never added, and no duplicate appears.
        if (buttonMap.containsKey(m5)) {
            buttonMap.get(m5).setOnClickListener(clickListener);
        } else {
            buttonMap.put(Tools.getMD5(text), button);
            buttonContainer.addView(button, 0);
        }

        return this;
    }

    public void setOnCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

}
