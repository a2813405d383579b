/*
 * Tests of the start path and the main screen. start() grants permissions, builds WelcomeActivity,
 * checks that it starts nothing at once, moves the main looper's clock past the splash delay, then
 * builds Main from the intent the splash started. Each test then checks one behaviour: the five
 * tab slots under linear_item, the login gate on Messages and Me, the unread badge filled from
 * server state, the toast on network loss, or the warning from the back key inside a tab. The
 * @After hook leaves the app through main.
 */
package com.dratalin.lbsvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.main.Main;
import amodule.home.Screens;
import amodule.user.activity.UserLoginPhoneActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    private void start() {
        Screens.grantAppPermissions();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Nothing is started during setup, which proves the splash delays its switch to Main.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        // Advancing 2100 ms of main-looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(Main.class, next).setup().get();
    }

    @After
    public void leave() {
        Screens.leaveApp(main);
    }

    private View slot(int index) {
        // Each child of linear_item is one slot, indexed 0 to 4 in the order of the titles checked
        // below, and tab_linearLayout is the part that takes the click. An index outside 0 to 4
        // gives a null child and a NullPointerException.
        return ((ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(index).findViewById(R.id.tab_linearLayout);
    }

    @Test
    public void theSplashOpensTheMainScreenWithItsFiveSlots() {
        start();
        ViewGroup slots = main.findViewById(R.id.linear_item);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++)
            titles.add(((TextView) slots.getChildAt(i).findViewById(R.id.textView1)).getText().toString());
        // The middle slot, index 2, has an empty title, and the home tab is loaded as soon as Main
        // starts.
        assertEquals(List.of("首页", "发现", "", "消息", "我的"), titles);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_send_linear).getVisibility());
        assertTrue(main.getAllTab().containsKey("MainHome"));
    }

    @Test
    public void messagesAndMeAskForLoginUntilThereIsOne() {
        start();
        slot(3).performClick();
        // With no login, the Messages slot starts the login activity.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(UserLoginPhoneActivity.class.getName(), login.getComponent().getClassName());

        // The login is set from a map without contacting the server; after this the Me slot opens
        // its tab and starts nothing.
        LoginManager.user.setUserInfoMap(StringManager.getFirstMap("{\"userCode\":\"101\",\"tel\":\"13800000001\",\"userSecret\":\"x\"}"));
        slot(4).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.getAllTab().containsKey("MainSelf"));
        slot(1).performClick();
        assertTrue(main.getAllTab().containsKey("MainFind"));
        // LoginManager.user is static, so the login is cleared here or it would carry into the
        // next test.
        LoginManager.user.logout();
    }

    @Test
    public void theBadgeShowsTheUnreadMessagesTheServerHolds() throws InterruptedException {
        ServerCalls.login("13800000001");
        // As user 101, the test likes v3 and then comments on v4; the comment text is URL-encoded.
        ServerCalls.post(StringManager.API_LIKE, "type=100&typeCode=v3");
        ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v4&content=" + Uri.encode("真好看"));
        // The second user is logged in before start, so the badge is fetched for that user; one
        // like plus one comment gives the "2" asserted below.
        ServerCalls.login("13800000002");
        start();
        // Slot 3 is Messages, and tip is its badge view.
        TextView tip = ((ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(3).findViewById(R.id.tip);
        ServerCalls.await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("2", tip.getText().toString());
        LoginManager.user.logout();
    }

    @Test
    public void losingTheNetworkShowsAToast() {
        start();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as disconnected, and the broadcast reaches the app's
        // connectivity receiver; the 100 ms idle lets that receiver run.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("网络已断开，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBackKeyInATabWarnsBeforeLeaving() {
        start();
        // A tab's activity is embedded in the main screen, not the root of its task. (A second
        // press ends the process, which a test can't survive.)
        shadowOf(main.getAllTab().get("MainHome")).setIsTaskRoot(false);
        // The first back press only warns: main keeps running and nothing is started.
        main.getAllTab().get("MainHome").onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
