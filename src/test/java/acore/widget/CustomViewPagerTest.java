/*
 * Checks, under Robolectric, that CustomViewPager's setDISABLE flag decides whether a left swipe
 * turns the page. A two-page adapter is attached whose pages are plain views that add themselves
 * to the container. The pager is then measured and laid out at 1000 by 1000 pixels. The same swipe
 * is tried first with the flag false and then with it true.
 */
package acore.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import acore.widget.viewpager.CustomViewPager;
import amodule.home.Screens;

@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {

    @Test
    public void aLockedPagerIgnoresTheSwipeAndAnUnlockedOneTurns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // The exact measure and layout give the pager a real width, so the swipe has a distance to
        // travel across the two pages.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1000, 1000);

        // With the flag false, the assertion below expects the swipe to be ignored and the pager
        // to stay on item 0.
        pager.setDISABLE(false);
        Screens.swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());

        // Set to true, the same swipe turns the pager to item 1, the last of the two pages.
        pager.setDISABLE(true);
        Screens.swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
