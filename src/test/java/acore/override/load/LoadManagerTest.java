/*
 * Tests LoadManager's load-more button against a plain activity. It checks where the button sits
 * in a list, and the text, enabled state and visibility it takes for each result passed to
 * changeMoreBtn. It also checks how failures show the retry text or the failure bar. The flags 50
 * and 10 given to changeMoreBtn are the values of InterCallback.REQ_OK and
 * UtilInternet.REQ_FAILED.
 */
package acore.override.load;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;
import acore.widget.rvlistview.RvListView;

@RunWith(RobolectricTestRunner.class)
public class LoadManagerTest {
    private Activity activity;
    private RelativeLayout container;
    private LoadManager loadManager;
    private TextView moreButton;
    private int moreClicks;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
        loadManager = new LoadManager(activity, container);
        // Kept so the test can compare it with the list's last child and read its state.
        moreButton = (TextView) loadManager.mLoadMore.getLoadMoreBtn(null);
    }

    @Test
    public void theMoreButtonSitsUnderTheListAndLoadsTheFirstPageAndTheNext() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) items.add("item " + i);
        RvListView list = new RvListView(activity);
        container.addView(list, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2000));
        loadManager.setLoading(list, new RvBaseAdapter<String>(activity, items) {
            @Override
            public RvBaseViewHolder<String> onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RvBaseViewHolder<String>(new TextView(activity)) {
                    @Override
                    public void bindData(int position, String data) {
                        ((TextView) itemView).setText(data);
                    }
                };
            }
        }, true, v -> moreClicks++);
        // setLoading with true already ran the load once, calling the listener before the test
        // clicks anything.
        assertEquals(1, moreClicks);
        list.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 500, 2000);
        // Three item rows plus the button appended as the fourth child, at index 3.
        assertEquals(4, list.getChildCount());
        assertEquals(moreButton, list.getChildAt(3));
        // A full page (PAGE_SIZE of PAGE_SIZE) enables the button, so the click reaches the
        // listener a second time.
        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, LoadManager.PAGE_SIZE, 2, false);
        moreButton.performClick();
        assertEquals(2, moreClicks);
    }

    @Test
    public void theButtonFollowsThePagesThatCame() {
        // The cases run in order. A count of -1 shows "loading..." disabled, and a full page
        // offers "tap to load more". 3 items of a page gives "no more", while on page 1 even one
        // item still offers more. MORE_BTN_PAGE in place of PAGE_SIZE gives "no more". With the
        // last argument true and nothing loaded, the button is hidden.
        loadManager.changeMoreBtn(50, -1, -1, 2, false);
        assertState("加载中...", false, View.VISIBLE);
        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, LoadManager.PAGE_SIZE, 2, false);
        assertState("点击加载更多", true, View.VISIBLE);
        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 3, 2, false);
        assertState("没有更多了", false, View.VISIBLE);
        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 1, 1, false);
        assertState("点击加载更多", true, View.VISIBLE);
        loadManager.changeMoreBtn(50, LoadManager.MORE_BTN_PAGE, -1, 2, false);
        assertState("没有更多了", false, View.VISIBLE);
        loadManager.changeMoreBtn(50, LoadManager.PAGE_SIZE, 0, 0, true);
        assertEquals(View.GONE, moreButton.getVisibility());
    }

    @Test
    public void aFailedLoadOffersARetryAndAFailedFirstLoadShowsTheFailureBar() {
        loadManager.showProgressBar();
        // A failed page 2 turns the button into "load failed, tap to retry", enabled, and hides
        // the progress bar without showing the failure bar.
        loadManager.changeMoreBtn(10, LoadManager.PAGE_SIZE, -1, 2, false);
        assertState("加载失败，点击重试", true, View.VISIBLE);
        assertFalse(loadManager.isShowingLoadFailBar());
        assertFalse(loadManager.isShowingProgressBar());
        // A failed first page with the last argument true shows the failure bar instead.
        loadManager.changeMoreBtn(10, LoadManager.PAGE_SIZE, -1, 1, true);
        assertTrue(loadManager.isShowingLoadFailBar());
        loadManager.hideLoadFaildBar();
        assertFalse(loadManager.isShowingLoadFailBar());
    }

    private void assertState(String text, boolean enabled, int visibility) {
        assertEquals(text, moreButton.getText().toString());
        assertEquals(enabled, moreButton.isEnabled());
        assertEquals(visibility, moreButton.getVisibility());
    }
}
