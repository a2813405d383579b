/*
 * Carries the style settings for one range of a text, from start to end, for whatever applies them
 * to the view. By default the range covers the whole text, the colours start as empty strings and
 * the size starts at -1.
 */
package acore.widget.multifunction.base;

import android.view.View;

/**
 * The style of the text from start to end: colours, size, a picture, a click.
 */
public class StyleConfig {
    /**
     * start is 0 and end is the text's length until the setters move them; callers keep them
     * inside the text.
     */
    private int start, end;
    /**
     * The text is set only by the constructor, so it stays fixed once built.
     */
    private String text = "";
    private String textColor = "", backgroudColor = "";
    private int chooseBackgroudColor;
    private int textSize = -1;
    private int drawableResID, drawableWidth, drawableHeight;
    private View.OnClickListener clickListener;
    private boolean underline;

    public StyleConfig(String text) {
        this.text = text;
        // A null text throws NullPointerException here, which is why StyleBuilder passes an empty
        // string instead.
        this.end = text.length();
    }

    public int getStart() { return start; }
    public void setStart(int start) { this.start = start; }
    public int getEnd() { return end; }
    public void setEnd(int end) { this.end = end; }
    public String getText() { return text; }
    public String getTextColor() { return textColor; }
    public void setTextColor(String textColor) { this.textColor = textColor; }
    public String getBackgroudColor() { return backgroudColor; }
    public void setBackgroudColor(String backgroudColor) { this.backgroudColor = backgroudColor; }
    /** The background while pressed, as a colour int; 0 for none. */
    public int getChooseBackgroudColor() { return chooseBackgroudColor; }
    /** In pixels; -1 keeps the view's size. */
    public int getTextSize() { return textSize; }
    /**
     * Takes pixels, such as the value StyleBuilder.sp returns.
     */
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public int getDrawableResID() { return drawableResID; }
    public int getDrawableWidth() { return drawableWidth; }
    public int getDrawableHeight() { return drawableHeight; }
    public View.OnClickListener getClickListener() { return clickListener; }
    public void setClickListener(View.OnClickListener clickListener) { this.clickListener = clickListener; }
    public boolean isUnderline() { return underline; }
}
