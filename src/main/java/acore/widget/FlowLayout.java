/*
 * Arranges its children in rows that wrap. onMeasure walks the visible children to find the widest
 * row and the total height, and onLayout repeats the same walk to place each child, so the two
 * must keep the same wrapping rule. Children get MarginLayoutParams through the
 * generateLayoutParams overrides, and both passes cast to that type. initFlowLayout fills the
 * layout from a FlowLayoutAdapter and wires a click on each item, or on one view inside it, that
 * reports the item's position to the listener.
 */
package acore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Lays its items out in rows, left to right, starting a new row where one is full.
 */
public class FlowLayout extends ViewGroup {
    /**
     * 0 means the whole item is clickable; the value is read only while initFlowLayout builds the
     * items, so set it before that call.
     */
    private int clickViewId;
    private OnItemClickListener onItemClickListener;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public abstract static class FlowLayoutAdapter {
        protected List<Map<String, String>> dataList;

        public FlowLayoutAdapter(List<Map<String, String>> dataList) {
            this.dataList = dataList;
        }

        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    /** Tapping the view of that id in an item (0: the whole item) calls the listener with the item's position. */
    public void setOnItemClickListenerById(int viewId, OnItemClickListener listener) {
        clickViewId = viewId;
        onItemClickListener = listener;
    }

    /** Adds a view of each of the adapter's items. */
    public void initFlowLayout(FlowLayoutAdapter adapter) {
        // Views are added after any children already present, so a second call adds a second set
        // whose positions start again at 0.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, this);
            // Items with no view of that id get no click listener.
            View clickView = clickViewId == 0 ? item : item.findViewById(clickViewId);
            if (clickView != null)
                clickView.setOnClickListener(v -> {
                    // The listener is read at click time, so replacing it later still takes
                    // effect, while the position is fixed when the item is built.
                    if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
                });
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so all children stay on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test keeps a child wider than the row on a row of its own instead of
            // leaving an empty row before it. Example: with maxWidth 300 and children 120 and 200
            // wide, the second gives 120 + 200 > 300, so it starts a new row below the first.
            if (bounded && x > 0 && x + w > maxWidth) {
                y += rowHeight;
                x = rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        // EXACTLY takes the given size; AT_MOST and UNSPECIFIED take the widest row plus the
        // padding.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        // resolveSize fits the content height plus padding to the parent's height spec.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The right limit for children, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same wrap rule as in onMeasure, counted from the left padding instead of
            // 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                y += rowHeight;
                x = getPaddingLeft();
                rowHeight = 0;
            }
            // Margins offset the child inside its slot, and the slot then moves on by the child's
            // width plus both margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Other params fail this check and are converted by generateLayoutParams(LayoutParams), so
        // the casts in onMeasure and onLayout hold.
        return p instanceof MarginLayoutParams;
    }
}
