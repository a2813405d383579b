/*
 * End-to-end tests of the Find tab against the local server provided by LbsServerRule. Before each
 * test the location permissions are granted, a position in Hangzhou with area code 330106 is set
 * through system properties, and Screens.joinAWifi is called. After each test the properties are
 * cleared and the app is left. Each test gets the Find activity from find() and then uses
 * ServerCalls.await to wait for server data. The tests cover the city feed, the city picker, place
 * search and the path taken when the permission is denied.
 */
package amodule.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static amodule.home.Screens.shows;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import amodule.address.activity.SearchAddressActivity;
import amodule.home.Screens;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.main.Main;
import in.srain.cube.views.ptr.PtrFrameLayout;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class FindTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    /** The device stands in Hangzhou, by the lake. */
    @Before
    public void standInHangzhou() {
        // Both fine and coarse location are granted, so the app started by find() is not sent down
        // the denied path that the last test forces on purpose.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These three properties carry the device position described above, so they must be set
        // before find() starts the app.
        System.setProperty("location.latitude", "30.2593");
        System.setProperty("location.longitude", "120.1519");
        System.setProperty("location.adCode", "330106");
        Screens.joinAWifi();
    }

    @After
    public void leave() {
        // Clearing the properties keeps this fixed position from carrying over into later tests in
        // the same JVM.
        for (String key : new String[]{"location.latitude", "location.longitude", "location.adCode"}) System.clearProperty(key);
        Screens.leaveApp(main);
    }

    /** The Find slot of the started app. */
    private Activity find() {
        // Child 1 of linear_item is the second bottom tab; clicking its tab_linearLayout switches
        // the main screen to Find, whose activity is stored under MainFind.
        main = Screens.startApp();
        ((ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(1).findViewById(R.id.tab_linearLayout).performClick();
        return main.getAllTab().get("MainFind");
    }

    @Test
    public void theLocatedCitysVideosShowAndATileOpensItsDetail() throws Exception {
        Activity find = find();
        // The server answers asynchronously, so the wait holds until both the located city name
        // and a video title are on screen.
        ServerCalls.await(() -> shows(find, "杭州") && shows(find, "灵隐寺的早晨"));
        assertTrue(shows(find, "杭州") && shows(find, "断桥残雪") && shows(find, "灵隐寺的早晨"));
        RecyclerView grid = find.findViewById(R.id.rvGridView);
        // The tile at adapter position 1 opens a detail whose key ends in 330100, the city-level
        // form of the district code 330106 set in standInHangzhou.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(find).getNextStartedActivity();
        assertEquals("cityDetail330100", intent.getStringExtra("key"));
        // Robolectric only records the started intent, so the test builds the detail activity from
        // that intent and waits for the same video to load there.
        DetailAndSelfActivity detail = Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible().get();
        ServerCalls.await(() -> shows(detail, "断桥残雪"));
        assertTrue(shows(detail, "断桥残雪"));
    }

    @Test
    public void thePickerListsTheServersCitiesAndAPickedCityChangesTheFeed() throws Exception {
        Activity find = find();
        ServerCalls.await(() -> shows(find, "断桥残雪"));
        // The condition never holds, so this wait lasts only as long as await allows, giving the
        // first load time to settle before the picker opens.
        ServerCalls.await(() -> false);
        find.findViewById(R.id.select_city).performClick();
        // The picker counts as ready once its list shows the entry H.
        ServerCalls.await(() -> Screens.shows(find.findViewById(R.id.rvListView), "H"));
        View picker = find.findViewById(R.id.rvListView);
        // 当前定位 ("current location") appears only while the picker is open, so its absence later
        // shows the picker has closed.
        assertTrue(shows(find, "当前定位") && Screens.shows(picker, "H") && Screens.shows(picker, "杭州"));
        // Back closes the picker without picking a city.
        find.onBackPressed();
        ServerCalls.await(() -> !shows(find, "当前定位"));
        assertFalse(shows(find, "当前定位"));

        find.findViewById(R.id.select_city).performClick();
        ServerCalls.await(() -> Screens.shows(find.findViewById(R.id.rvListView), "上海"));
        // Tapping 上海 must close the picker, put the city in title_city and reload the feed with
        // its videos, so the Hangzhou video 断桥残雪 disappears.
        Screens.tapText(find.findViewById(R.id.rvListView), "上海");
        ServerCalls.await(() -> shows(find, "外滩灯光秀"));
        assertFalse(shows(find, "当前定位"));
        assertEquals("上海", ((TextView) find.findViewById(R.id.title_city)).getText().toString());
        assertTrue(shows(find, "外滩灯光秀") && !shows(find, "断桥残雪"));
    }

    @Test
    public void aPlaceSearchRefusesAnEmptyEntryAndListsTheMatchingPlaces() throws Exception {
        Activity find = find();
        ServerCalls.await(() -> shows(find, "断桥残雪"));
        find.findViewById(R.id.search_layout).performClick();
        Intent intent = shadowOf(find).getNextStartedActivity();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, intent).setup().visible().get();
        EditText box = search.findViewById(R.id.search_edit);
        // Submitting with an empty box only raises the 请输入搜索地点 ("please enter a place") toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索地点", ShadowToast.getTextOfLatestToast());

        box.setText("杭州");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ServerCalls.await(() -> shows(search, "灵隐寺"));
        // The results for 杭州 list places in Hangzhou and none from Shanghai such as 外滩.
        assertTrue(shows(search, "西湖断桥") && shows(search, "灵隐寺") && !shows(search, "外滩"));
        Screens.tapText(search.findViewById(R.id.rvListView), "灵隐寺");
        Intent target = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailAndSelfActivity.class.getName(), target.getComponent().getClassName());
        // Picking 灵隐寺 opens the detail screen for that place's video, svCode v4.
        assertEquals("v4", target.getStringExtra("svCode"));

        box.setText("火星");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match, 火星, shows empty_view and clears the earlier results.
        ServerCalls.await(() -> search.findViewById(R.id.empty_view).isShown());
        assertTrue(search.findViewById(R.id.empty_view).isShown());
        assertFalse(shows(search, "灵隐寺"));
    }

    @Test
    public void withoutTheLocationPermissionFindAsksForItInTheSettings() {
        // This overrides the grant from standInHangzhou, which as an @Before method has already
        // run.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        find();
        assertEquals("请给予相应的权限", ShadowToast.getTextOfLatestToast());
        // The dialog shown after the toast offers 确定 ("OK"), which must open the system
        // app-details settings page.
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
