package amodule.user.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import acore.tools.ToolsDevice;

/**
 * A settings row: a name on the left, a value and an arrow on the right, a line below; a tap calls back.
 */
public class LeftAndRightTextView extends LinearLayout {
    private final TextView leftText, rightText, arrow;
    private final View line;

    public interface LeftAndRightTextViewCallback {
        void onClick();
    }

    public LeftAndRightTextView(Context context) {
        this(context, null);
    }

    public LeftAndRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ToolsDevice.dp2px(context, 15);
        row.setPadding(padding, 0, padding, 0);
        leftText = text(context, 0xff333333);
        rightText = text(context, 0xff999999);
        arrow = text(context, 0xff999999);
        arrow.setText(" >");
        row.addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(rightText);
        row.addView(arrow);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ToolsDevice.dp2px(context, 50)));
        line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private static TextView text(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return view;
    }

    public void init(String left, String right, boolean showLine, boolean showArrow, final LeftAndRightTextViewCallback callback) {
        leftText.setText(left);
        rightText.setText(right);
        line.setVisibility(showLine ? VISIBLE : GONE);
        arrow.setVisibility(showArrow ? VISIBLE : GONE);
        setOnClickListener(v -> {
            if (callback != null) callback.onClick();
        });
    }

    public void setRightText(String right) {
        rightText.setText(right);
    }
}
