/*
 * Checks the Me tab against the local test server. Data is seeded through direct server calls and
 * the local draft database, then the app is started logged in, and the page's header texts and
 * video tiles are awaited and tapped. One test covers works, a draft, likes and the settings
 * button. The other covers the fan list, following back, and opening a friend's home both from the
 * list and from a direct intent.
 */
package amodule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static amodule.home.Screens.shows;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dratalin.lbsvideo.R;

import acore.tools.StringManager;
import amodule.home.Screens;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.view.FixHeightGridItemVideoDetailView_Java;
import amodule.home.view.VideoDescItemView;
import amodule.main.Main;
import amodule.user.activity.FriendHome;
import amodule.user.activity.MainSelf;
import amodule.user.activity.MyFans;
import amodule.user.activity.Setting;
import amodule.user.activity.VideoDraftActivity;
import amodule.main.db.PublishDraftDBHelper;
import amodule.main.db.video.PublishVideoBean;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class MeTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();

    @Before
    public void allowed() {
        Screens.grantAppPermissions();
    }

    @After
    public void leave() {
        // Main is a local in each test here, so none is passed.
        Screens.leaveApp(null);
    }

    /** The video tiles the grid shows. */
    private static List<View> tiles(RecyclerView grid) {
        // Only FixHeightGridItemVideoDetailView_Java children count, so other rows in the grid are
        // skipped, and only children laid out at the time of the call are seen.
        List<View> found = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            if (grid.getChildAt(i) instanceof FixHeightGridItemVideoDetailView_Java) found.add(grid.getChildAt(i));
        return found;
    }

    @Test
    public void theMePageShowsTheUsersDataWorksAndLikesAndATileOpensTheDetail() throws Exception {
        ServerCalls.login("13800000002");
        // 13800000002 likes v5 before the app starts, giving the 喜欢 list the single tile checked
        // at the end.
        ServerCalls.post(StringManager.apiUrl + "video/like", "typeCode=v5");
        PublishDraftDBHelper drafts = PublishDraftDBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Emptying the draft table first makes the inserted draft the only one, so it takes the
        // first tile.
        drafts.deleteAll();
        PublishVideoBean draft = new PublishVideoBean();
        draft.videoLocalPath = new File("stubs/server/lbsserver/files/video_v6.mp4").getAbsolutePath();
        drafts.insert(draft);
        Main main = Screens.startApp();
        Screens.tapText(main.getWindow().getDecorView(), "我的");
        Activity me = main.getAllTab().get(MainSelf.TAG);
        RecyclerView grid = me.findViewById(R.id.listView);
        // Waits for the header texts and the three tiles together, as either may arrive after the
        // other.
        ServerCalls.await(() -> shows(me, "西湖边") && shows(me, "杭州的风景") && tiles(grid).size() == 3);
        assertTrue(shows(me, "西湖边"));
        assertTrue(shows(me, "杭州的风景"));
        assertEquals(3, tiles(grid).size());
        tiles(grid).get(0).performClick();
        assertEquals(VideoDraftActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
        // The draft is removed again so it does not stay in the database past this point.
        drafts.deleteAll();

        tiles(grid).get(1).performClick();
        Intent intent = shadowOf(me).getNextStartedActivity();
        assertEquals(DetailAndSelfActivity.class.getName(), intent.getComponent().getClassName());
        // A tile of the user's own works opens the detail with the owner's userCode, 102 for this
        // login.
        assertEquals("102", intent.getStringExtra("userCode"));
        DetailAndSelfActivity detail = Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible().get();
        // Either title counts, as the opened work may be either of these.
        ServerCalls.await(() -> shows(detail, "断桥残雪") || shows(detail, "灵隐寺的早晨"));
        assertTrue(shows(detail, "断桥残雪") || shows(detail, "灵隐寺的早晨"));

        Screens.tapText(me.getWindow().getDecorView(), "喜欢");
        // The 喜欢 tab lists only v5, the one video liked above.
        ServerCalls.await(() -> tiles(grid).size() == 1);
        assertEquals(1, tiles(grid).size());
        me.findViewById(R.id.self_setting).performClick();
        assertEquals(Setting.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFanIsListedFollowedBackAndOpensTheirHome() throws Exception {
        ServerCalls.login("13800000001");
        // User 101, logged in as 13800000001, follows 102, giving it one fan, and 102 then follows
        // 103 before the app starts.
        ServerCalls.post(StringManager.apiUrl + "user/follow", "userCode=102");
        ServerCalls.login("13800000002");
        ServerCalls.post(StringManager.apiUrl + "user/follow", "userCode=103");
        VideoDescItemView.followStateCache.clear(); // this run of the app has toggled no follow yet
        Main main = Screens.startApp();
        Screens.tapText(main.getWindow().getDecorView(), "我的");
        Activity me = main.getAllTab().get(MainSelf.TAG);
        // The fan count view may not exist yet when the page opens, so the wait checks for it
        // before reading 1.
        ServerCalls.await(() -> me.findViewById(R.id.user_top_text1) != null && "1".equals(((TextView) me.findViewById(R.id.user_top_text1)).getText().toString()));
        assertEquals("1", ((TextView) me.findViewById(R.id.user_top_text1)).getText().toString());

        me.findViewById(R.id.user_top_linear_1).performClick();
        Intent open = shadowOf(me).getNextStartedActivity();
        assertEquals(MyFans.class.getName(), open.getComponent().getClassName());
        MyFans fans = Robolectric.buildActivity(MyFans.class, open).setup().visible().get();
        ServerCalls.await(() -> shows(fans, "小北"));
        assertTrue(shows(fans, "小北"));
        assertTrue(shows(fans, "关注"));
        // Following back turns the button to 已关注 and gives 101 one fan on the server, read from
        // userOther.funNum.
        Screens.tapText(fans.getWindow().getDecorView(), "关注");
        ServerCalls.await(() -> shows(fans, "已关注"));
        assertTrue(shows(fans, "已关注"));
        assertEquals("1", StringManager.getFirstMap(ServerCalls.post(StringManager.apiUrl + "user/header", "userCode=101").get("userOther")).get("funNum"));

        Screens.tapText(fans.getWindow().getDecorView(), "小北");
        Intent home = shadowOf(fans).getNextStartedActivity();
        assertEquals(FriendHome.class.getName(), home.getComponent().getClassName());
        assertEquals("101", home.getStringExtra("userCode"));
        FriendHome friend = Robolectric.buildActivity(FriendHome.class, home).setup().visible().get();
        ServerCalls.await(() -> shows(friend, "小北") && shows(friend, "已关注"));
        assertTrue(shows(friend, "小北"));

        // a user followed before this run
        FriendHome followed = Robolectric.buildActivity(FriendHome.class, new Intent(fans, FriendHome.class).putExtra("userCode", "103")).setup().visible().get();
        ServerCalls.await(() -> shows(followed, "魔都行") && shows(followed, "已关注"));
        assertTrue(shows(followed, "已关注"));
    }
}
