package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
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
import com.dratalin.lbsvideo.WelcomeActivity;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.main.Main;
import amodule.user.activity.UserLoginPhoneActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void leave() {
        Main.Companion.setAllMain(null);
        LoginManager.user.logout();
    }

    private void start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
    }

    private static List<TextView> shownTexts(View view, String text, List<TextView> into) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) into.add((TextView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), text, into);
        return into;
    }

    private Activity home() {
        return main.getAllTab().get("MainHome");
    }

    @Test
    public void theNewestVideoShowsAndALikeNeedsALoginAndThenCountsOnTheServer() throws Exception {
        start();
        ServerCalls.await(() -> !shownTexts(home().getWindow().getDecorView(), "路边的猫", new ArrayList<>()).isEmpty());
        assertEquals(1, shownTexts(home().getWindow().getDecorView(), "魔都行", new ArrayList<>()).size());
        View like = home().getWindow().getDecorView().findViewById(R.id.layout_collect);
        like.performClick();
        Intent login = shadowOf(home()).getNextStartedActivity();
        assertEquals(UserLoginPhoneActivity.class.getName(), login.getComponent().getClassName());

        LoginManager.user.setUserInfoMap(StringManager.getFirstMap(ServerCalls.post(StringManager.t, "tel=13800000002&password=abc123").get("userInfo")));
        like.performClick();
        TextView count = home().getWindow().getDecorView().findViewById(R.id.text_collect);
        ServerCalls.await(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());
        assertTrue(StringManager.getFirstMap(StringManager.getListMapByJson(ServerCalls.post(StringManager.n, "style=1&svCode=v6").get("list")).get(0).get("connectInfo")).get("collectState").equals("2"));
    }
}
