/*
 * Drives the home feed under Robolectric against a local stub server held by a JUnit rule. It
 * checks that plays are reported, that the feed pages, that the follow tab filters, that likes and
 * follows need a login, and how the video prefetch cache behaves. Before each test, location is
 * granted and an active wifi network is set, so the feed plays without asking about mobile data.
 * After each test, the kept main screen and the login are cleared. Tests start the app through the
 * splash screen, take the home tab from the main screen's tab map, and read the server's state by
 * posting the same requests the app makes.
 */
package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import amodule.home.activity.DetailAndSelfActivity;
import acore.tools.StringManager;
import amodule.main.Main;
import amodule.user.activity.UserLoginPhoneActivity;
import lbsserver.LbsServer;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;
import third.Video.VideoCacheManager;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    /**
     * The stub server the app talks to, run around each test by the rule; tests reach its stored
     * files and base URL through server().
     */
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    /**
     * Kept so leave() can unregister the Messages tab of the screen a test started; stays null if
     * a test never calls start().
     */
    private Main main;

    @Before
    public void grantAndJoinAWifi() {
        // Location is granted before the app starts, so the feed loads without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.joinAWifi();
    }

    @After
    public void leave() {
        Screens.leaveApp(main);
    }

    private void start() {
        // Goes through the splash screen as a user would and keeps the main screen for home() and
        // leave().
        main = Screens.startApp();
    }

    private Activity home() {
        // The home tab is looked up by its key in the main screen's tab map, so it exists only
        // after start().
        return main.getAllTab().get("MainHome");
    }

    private boolean shows(String text) {
        return Screens.shows(home().getWindow().getDecorView(), text);
    }

    private static Map<String, String> onServer(String code) throws InterruptedException {
        // Posts the details request with style=1 and the given svCode and returns the first row of
        // its list, which is what the server now holds for that one video.
        return StringManager.getListMapByJson(ServerCalls.post(StringManager.API_HOME_DETAILS, "style=1&svCode=" + code).get("list")).get(0);
    }

    @Test
    public void theFeedPlaysTheNewestVideoReportsThePlayAndPagesOnToTheOldest() throws Exception {
        start();
        // 路边的猫 is the title of v6, the first video the feed shows.
        ServerCalls.await(() -> shows("路边的猫"));
        // Playing v6 should report one play, so its clickNum on the server reaches "1"; the
        // checked InterruptedException is wrapped because the condition is a lambda.
        ServerCalls.await(() -> {
            try {
                return "1".equals(StringManager.getFirstMap(onServer("v6").get("connectInfo")).get("clickNum"));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("1", StringManager.getFirstMap(onServer("v6").get("connectInfo")).get("clickNum"));
        RecyclerView list = home().findViewById(R.id.rvListView);
        // Scrolls one row at a time to positions 1 through 5, each followed by a wait on a
        // condition that is never true, which only lets time pass for the next page to load.
        for (int i = 1; i < 6; i++) {
            list.smoothScrollToPosition(i);
            ServerCalls.await(() -> false);
        }
        ServerCalls.await(() -> shows("三里屯的夜晚"));
        assertTrue(shows("三里屯的夜晚"));
        // After paging, all six videos are in the list, down to 三里屯的夜晚.
        assertEquals(6, list.getAdapter().getItemCount());
    }

    @Test
    public void theFollowTabListsOnlyTheFollowedAuthorsAndATapOpensTheDetail() throws Exception {
        // The login and the follow of user 103 are made on the server before the app starts, so
        // the follow tab sees them on its first load.
        ServerCalls.login("13800000002");
        ServerCalls.post(StringManager.API_FOLLOW, "userCode=103");
        start();
        ServerCalls.await(() -> shows("路边的猫"));
        ((TabLayout) home().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The follow tab lists 外滩灯光秀 under @魔都行, while 断桥残雪 stays out.
        ServerCalls.await(() -> shows("外滩灯光秀") && shows("@魔都行"));
        assertTrue(shows("外滩灯光秀"));
        assertFalse(shows("断桥残雪"));
        RecyclerView grid = home().findViewById(R.id.recyclerView);
        // Tapping the grid item at adapter position 1 must start the detail screen with that same
        // position as its extra.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home()).getNextStartedActivity();
        assertEquals(DetailAndSelfActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
    }

    /** The like state of v6 on the server for the logged-in user: "2" liked. */
    private static String likedOnServer() {
        try {
            return StringManager.getFirstMap(onServer("v6").get("connectInfo")).get("collectState");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aLikeAndAFollowNeedALoginAndThenCountOnTheServer() throws Exception {
        start();
        ServerCalls.await(() -> shows("路边的猫"));
        // Before the like, 魔都行 appears in exactly one shown text view on the home screen.
        assertEquals(1, Screens.shownTexts(home().getWindow().getDecorView(), "魔都行").size());
        View like = home().getWindow().getDecorView().findViewById(R.id.layout_collect);
        // With no one logged in, the like opens the phone login screen instead of counting.
        like.performClick();
        Intent login = shadowOf(home()).getNextStartedActivity();
        assertEquals(UserLoginPhoneActivity.class.getName(), login.getComponent().getClassName());

        ServerCalls.login("13800000002");
        // The same view is clicked again, now after a login, so this click does count.
        like.performClick();
        TextView count = home().getWindow().getDecorView().findViewById(R.id.text_collect);
        // Both the shown count and the server's collectState, where "2" means liked, must change.
        ServerCalls.await(() -> "1".equals(count.getText().toString()) && "2".equals(likedOnServer()));
        assertEquals("1", count.getText().toString());
        assertEquals("2", likedOnServer());

        TextView follow = home().getWindow().getDecorView().findViewById(R.id.follow_state);
        follow.performClick();
        // Following shows the 关注成功 toast, hides the follow button and adds one fan to user 103.
        ServerCalls.await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follow.isShown());
        assertEquals(1, StringManager.getListMapByJson(ServerCalls.post(StringManager.API_FAN_FOLLOW_LIST, "type=fans&userCode=103").get("list")).size());
    }

    /** The feed fetches the next videos ahead into a cache folder that may not exist yet. */
    @Test
    public void theVideosFetchedAheadAreCachedWholeOrNotAtAllAndTheOldestFilesGoFirst() throws Exception {
        // The test starts from a missing cache folder: cleanCache empties it, and delete()
        // succeeds only on an empty folder, so this assert also checks that the clean left
        // nothing.
        VideoCacheManager cache = VideoCacheManager.instance();
        File dir = new File(cache.videoCacheDir);
        cache.cleanCache();
        assertTrue(dir.delete());
        String later = server.server().baseUrl() + "files/later.mp4";
        // A server started and stopped at once leaves a port where nothing answers; away points
        // there.
        LbsServer gone = new LbsServer().start();
        String away = gone.baseUrl() + "files/video_v2.mp4";
        gone.stop();
        cache.downloadVideo(later); // not on the server yet
        cache.downloadVideo(away); // no server there
        ServerCalls.await(() -> false);
        // A fetch that failed leaves no file that checkFileBothExit accepts.
        assertFalse(cache.checkFileBothExit(later));

        byte[] video = Files.readAllBytes(new File("stubs/server/lbsserver/files/video_v1.mp4").toPath());
        server.server().files.put("later.mp4", video);
        // A new server on away's port makes that URL answer; repeating both downloads inside the
        // wait retries them until both files are whole.
        LbsServer back = new LbsServer(URI.create(away).getPort()).start();
        try {
            ServerCalls.await(() -> {
                cache.downloadVideo(later);
                cache.downloadVideo(away);
                return cache.checkFileBothExit(later) && cache.checkFileBothExit(away);
            });
        } finally {
            back.stop();
        }
        assertTrue(cache.checkFileBothExit(away));
        assertEquals(video.length, new File(dir, later.replace("http://", "").replace("/", "-") + ".mp4").length());

        long now = System.currentTimeMillis();
        for (int i = 0; i < 110; i++) {
            File old = new File(dir, "old" + i + ".mp4");
            assertTrue(old.createNewFile());
            // Ages in minutes: old0 is 200 minutes old and old109 is 91, so the numbers run from
            // oldest to newest.
            old.setLastModified(now - (200 - i) * 60_000L);
        }
        cache.downloadVideo(later); // over 100 files: the cache is cleaned down to 60 first
        assertFalse(new File(dir, "old0.mp4").exists());
        // The oldest file is removed, one of the newest is kept, and the download still completes.
        assertTrue(new File(dir, "old109.mp4").exists());
        assertTrue(cache.checkFileBothExit(later));
    }
}
