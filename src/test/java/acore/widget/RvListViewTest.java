/*
 * Exercises header and footer support in RvListView and RvGridView on one Robolectric activity.
 * One helper builds an RvBaseAdapter over a list of strings, with a bare TextView as each holder.
 * Another lays a view out at 600 by 3000 pixels. The list test checks the order of the children,
 * the position the click listener receives and where an inserted item lands. The grid test checks
 * that a header spans the whole row while the items share rows.
 */
package acore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;
import acore.widget.rvlistview.RvGridView;
import acore.widget.rvlistview.RvListView;

@RunWith(RobolectricTestRunner.class)
public class RvListViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Each holder's bindData writes its item string into the TextView, so a test can read back
     * which item a child shows.
     */
    private RvBaseAdapter<String> adapter(List<String> items) {
        return new RvBaseAdapter<String>(activity, items) {
            @Override
            public RvBaseViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RvBaseViewHolder<String>(new TextView(activity)) {
                    @Override
                    public void bindData(int position, String data) {
                        ((TextView) itemView).setText(data);
                    }
                };
            }
        };
    }

    /**
     * The 3000-pixel height leaves room for every header, item and footer in these tests to become
     * a child, which the getChildAt checks depend on.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 3000);
    }

    @Test
    public void headersComeFirstFootersLastAndClicksCountItemsOnly() {
        RvListView list = new RvListView(activity);
        View header = new TextView(activity), footer = new TextView(activity);
        list.addHeaderView(header);
        list.addFooterView(footer);
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        RvBaseAdapter<String> adapter = adapter(items);
        list.setAdapter(adapter);
        // A one-element array lets the lambda record the position; -1 means no click has arrived
        // yet.
        int[] clicked = {-1};
        list.setOnItemClickListener((view, holder, position) -> clicked[0] = position);
        layout(list);

        assertEquals(1, list.getHeaderViewsSize());
        // One header, two items and one footer make four children.
        assertEquals(4, list.getChildCount());
        assertSame(header, list.getChildAt(0));
        assertEquals("b", ((TextView) list.getChildAt(2)).getText().toString());
        assertSame(footer, list.getChildAt(3));
        // Child 2 shows item "b", but the listener receives 1, its index among the items, because
        // the header before it is not counted.
        list.getChildAt(2).performClick();
        assertEquals(1, clicked[0]);

        // The list is shared with the adapter, so adding "c" and notifying position 2 places it
        // after "b" and pushes the footer from child 3 to child 4.
        items.add("c");
        adapter.notifyItemInserted(2);
        layout(list);
        assertEquals("c", ((TextView) list.getChildAt(3)).getText().toString());
        assertSame(footer, list.getChildAt(4));
    }

    @Test
    public void aGridGivesHeadersAWholeRow() {
        RvGridView grid = new RvGridView(activity);
        View header = new TextView(activity);
        grid.addHeaderView(header);
        grid.setAdapter(adapter(new ArrayList<>(Arrays.asList("a", "b", "c", "d"))));
        layout(grid);
        // The header gets the full 600 pixels while an item gets 200, so three items fill a row.
        // Children 1 and 3 hold "a" and "c", the first and third items, so they share a top edge.
        assertEquals(600, header.getWidth());
        assertEquals(200, grid.getChildAt(1).getWidth());
        assertEquals(grid.getChildAt(1).getTop(), grid.getChildAt(3).getTop());
    }
}
