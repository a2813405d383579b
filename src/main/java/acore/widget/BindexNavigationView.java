/*
 * Builds a vertical column of equal-height letter views from a list of IndexBean items and turns
 * touches on that column into a selected index. setData rebuilds the letters and selects the first
 * one. Touch events map their y position to an index and go through select, which recolours the
 * letters through setSelectPosition and then tells every registered listener the old and new item.
 */
package acore.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of index letters: touching one selects it and tells the listeners.
 */
public class BindexNavigationView extends LinearLayout {
    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    private final List<OnItemSelectedListener> listeners = new ArrayList<>();
    private final List<IndexBean> data = new ArrayList<>();
    /**
     * Holds -1 while nothing is selected, which is also the state after setData with an empty
     * list.
     */
    private int selectPosition = -1;

    public static class IndexBean {
        private final String index;

        public IndexBean(String index) {
            this.index = index;
        }

        public String getIndex() {
            return index;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(IndexBean oldIndex, IndexBean newIndex);
    }

    public BindexNavigationView(Context context) {
        this(context, null);
    }

    public BindexNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void addOnItemSelectedListener(OnItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Shows the letters and selects the first. */
    public void setData(List<? extends IndexBean> indexBeans) {
        data.clear();
        data.addAll(indexBeans);
        removeAllViews();
        for (IndexBean bean : data) {
            TextView letter = new TextView(getContext());
            letter.setText(bean.getIndex());
            letter.setGravity(Gravity.CENTER);
            letter.setTextSize(11);
            // A height of 0 with weight 1 gives every letter an equal share of the column, which
            // onTouchEvent relies on when it maps y to an index.
            addView(letter, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        // Reset before select(0) so the first item counts as a change even if it was selected
        // before; the listeners then get null as the old item.
        selectPosition = -1;
        select(0);
    }

    /** Marks the letter as selected, without telling the listeners. */
    public void setSelectPosition(int position) {
        // Out-of-range positions are ignored, so selectPosition stays a valid index or -1.
        if (position < 0 || position >= data.size()) return;
        selectPosition = position;
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#ff5a5f") : Color.parseColor("#666666"));
    }

    private void select(int position) {
        // Repeated touches on the same letter, which happen all the time while a finger moves, do
        // nothing, so listeners hear only of real changes.
        if (position < 0 || position >= data.size() || position == selectPosition) return;
        IndexBean old = selectPosition >= 0 ? data.get(selectPosition) : null;
        setSelectPosition(position);
        for (OnItemSelectedListener listener : listeners)
            listener.onItemSelected(old, data.get(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty() || getHeight() == 0) return false;
        // With a 260 px column and 26 letters, y = 35 gives 35 / 260 * 26 = 3.5, which becomes
        // index 3; the clamp below keeps drags above or below the view on the first or last
        // letter.
        int position = (int) (event.getY() / getHeight() * data.size());
        select(Math.max(0, Math.min(data.size() - 1, position)));
        // Returning true claims the gesture, so the move events that follow also arrive here.
        return true;
    }
}
