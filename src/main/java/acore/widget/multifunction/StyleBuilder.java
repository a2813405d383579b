/*
 * Holds one StyleConfig for a piece of text. Subclasses set its colour, size or background in
 * their constructors, and build returns it as a one-element list that the caller combines with
 * other pieces.
 */
package acore.widget.multifunction;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

import acore.widget.multifunction.base.StyleConfig;

/**
 * One piece of a comment line: its text and the style that covers it.
 */
abstract class StyleBuilder {
    protected final Context context;
    protected final StyleConfig config;

    StyleBuilder(Context context, String text, String textColor) {
        this.context = context;
        // A null text becomes an empty string, because StyleConfig reads the text's length to set
        // the end of its range.
        config = new StyleConfig(text == null ? "" : text);
        config.setTextColor(textColor);
    }

    public String getText() {
        return config.getText();
    }

    public void setClickListener(View.OnClickListener listener) {
        config.setClickListener(listener);
    }

    /**
     * Converts sp to pixels with the display's scale and truncates the result, since StyleConfig
     * keeps text sizes in pixels.
     */
    protected int sp(float size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    public ArrayList<StyleConfig> build() {
        ArrayList<StyleConfig> configs = new ArrayList<>();
        configs.add(config);
        return configs;
    }
}
