/*
 * Tests the video detail screen against the rule's test server. It covers deletion by the owner
 * and by another user, paging a video opened from one's own works, and the place page reached by a
 * swipe. open builds DetailAndSelfActivity from a video code and a user code. deleteTheShownVideo
 * goes through the share dialog's delete entry and its confirmation. playingVideo searches the
 * view tree for a playing XHVideoTextureView. Users are chosen with ServerCalls.login, and each
 * test ends logged out.
 */
package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static amodule.home.Screens.shows;
import static amodule.home.Screens.tapText;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.dratalin.lbsvideo.R;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.address.activity.MapActivity;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.view.FixHeightGridItemVideoDetailView_Java;
import amodule.main.Main;
import amodule.user.activity.MainSelf;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;
import third.Video.view.XHVideoTextureView;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();

    @Before
    public void joinAWifi() {
        Screens.joinAWifi();
    }

    @After
    public void logout() {
        LoginManager.user.logout();
    }

    private static DetailAndSelfActivity open(String svCode, String userCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAndSelfActivity.class).putExtra("svCode", svCode).putExtra("userCode", userCode);
        return Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible().get();
    }

    /** Deletes the shown video through its share dialog, confirming. */
    private static void deleteTheShownVideo(View root) throws InterruptedException {
        root.findViewById(R.id.layout_share).performClick();
        // The wait is for the 删除 entry, not just for any dialog, because the share dialog may
        // appear before its entries do.
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        // A condition that never holds gives the confirmation dialog time to appear before it is
        // taken as the latest.
        ServerCalls.await(() -> false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(shows(confirm.getWindow().getDecorView(), "确认删除吗？"));
        // The confirmation has its own 删除 button, and tapping it confirms.
        tapText(confirm.getWindow().getDecorView(), "删除");
    }

    /** The path of the video that plays under view, or null. */
    private static String playingVideo(View view) {
        // The search is depth-first: the view itself is checked before its children, and the first
        // playing path found is returned.
        if (view instanceof XHVideoTextureView && ((XHVideoTextureView) view).isPlaying())
            return ((XHVideoTextureView) view).getVideoPath();
        // Because the loop condition also tests for ViewGroup, a plain View ends the loop at once
        // and the method returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String path = playingVideo(((ViewGroup) view).getChildAt(i));
            if (path != null) return path;
        }
        return null;
    }

    @Test
    public void theOwnerDeletesTheVideoAfterConfirmingAndTheScreenCloses() throws Exception {
        // Logged in as the user behind code 103, which is the user code passed to open for v5.
        ServerCalls.login("13800000003");
        DetailAndSelfActivity detail = open("v5", "103");
        View root = detail.getWindow().getDecorView();
        ServerCalls.await(() -> shows(root, "外滩灯光秀"));
        deleteTheShownVideo(root);
        ServerCalls.await(detail::isFinishing);
        assertTrue(detail.isFinishing());
        // Afterwards the details request for v5 returns an empty list, so the video is gone on the
        // server.
        assertEquals(0, StringManager.getListMapByJson(ServerCalls.post(StringManager.API_HOME_DETAILS, "style=1&svCode=v5").get("list")).size());
    }

    @Test
    public void anotherUsersVideoOffersNoDeleteAndTheServerRefusesOne() throws Exception {
        ServerCalls.login("13800000001");
        DetailAndSelfActivity detail = open("v5", "103");
        View root = detail.getWindow().getDecorView();
        ServerCalls.await(() -> shows(root, "外滩灯光秀"));
        root.findViewById(R.id.layout_share).performClick();
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消"));
        assertFalse(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除"));
        // The first element of the raw reply is a status number; the test accepts any value under
        // 50 as the server's refusal.
        assertTrue((Integer) ServerCalls.postRaw(StringManager.URL_DELETE_CONTENT, "type=100&typeCode=v5")[0] < 50);
    }

    @Test
    public void aVideoWithoutAPlaceFromOnesOwnWorksStaysOnItsPageAfterASwipeAndDeletingItPlaysTheNext() throws Exception {
        ServerCalls.login("13800000003");
        Main main = Screens.startApp();
        Screens.tapText(main.getWindow().getDecorView(), "我的");
        Activity me = main.getAllTab().get(MainSelf.TAG);
        RecyclerView grid = me.findViewById(R.id.listView);
        // The wait holds until the grid's last child is a video tile, so the tile at position 0
        // can be clicked.
        ServerCalls.await(() -> grid.getChildCount() > 0 && grid.getChildAt(grid.getChildCount() - 1) instanceof FixHeightGridItemVideoDetailView_Java);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailAndSelfActivity detail = Robolectric.buildActivity(DetailAndSelfActivity.class, shadowOf(me).getNextStartedActivity()).setup().visible().get();
        View root = detail.getWindow().getDecorView();
        ServerCalls.await(() -> shows(root, "路边的猫") && !shows(root, "加载中"));
        assertFalse(shows(root, "加载中"));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // 路边的猫 has no place, so the pager has no next page and stays on item 0.
        Screens.swipeLeft(pager);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shows(root, "路边的猫"));

        deleteTheShownVideo(root);
        // After this delete the screen stays open and plays v5. String.valueOf turns a null path
        // into "null", so the endsWith check cannot throw.
        ServerCalls.await(() -> String.valueOf(playingVideo(root)).endsWith("video_v5.mp4"));
        assertTrue(String.valueOf(playingVideo(root)).endsWith("video_v5.mp4"));
        assertFalse(detail.isFinishing());
        // This test started the app itself, so it leaves the app here.
        Screens.leaveApp(main);
    }

    @Test
    public void aSwipeRightOpensThePlacePageWithItsVideosItsMapAndATapOpensThatList() throws Exception {
        DetailAndSelfActivity detail = open("v4", "");
        View root = detail.getWindow().getDecorView();
        ServerCalls.await(() -> shows(root, "灵隐寺的早晨"));
        assertFalse(shows(root, "加载中"));
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // v4 has a place, so the same swipe now reaches page 1, the place page.
        Screens.swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        ServerCalls.await(() -> shows(root, "灵隐寺") && shows(root, "灵隐寺的早晨") && shows(root, "@西湖边"));
        assertTrue(shows(root, "@西湖边"));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN on map_click_view is enough to start MapActivity.
        root.findViewById(R.id.map_click_view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        RecyclerView grid = detail.findViewById(R.id.listView);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The place list's first tile opens a detail whose key is "address" followed by the place
        // name.
        assertEquals("address灵隐寺", next.getStringExtra("key"));
        DetailAndSelfActivity fromPlace = Robolectric.buildActivity(DetailAndSelfActivity.class, next).setup().visible().get();
        ServerCalls.await(() -> shows(fromPlace.getWindow().getDecorView(), "灵隐寺的早晨"));
        assertTrue(shows(fromPlace.getWindow().getDecorView(), "灵隐寺的早晨"));
    }
}
