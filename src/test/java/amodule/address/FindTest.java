package amodule.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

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
import amodule.home.Screens;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.main.Main;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("location.latitude", "30.2593");
        System.setProperty("location.longitude", "120.1519");
        System.setProperty("location.adCode", "330106");
        Screens.joinAWifi();
    }

    @After
    public void leave() {
        for (String key : new String[]{"location.latitude", "location.longitude", "location.adCode"}) System.clearProperty(key);
        Main.Companion.setAllMain(null);
        LoginManager.user.logout();
    }

    /** The Find slot of the started app. */
    private Activity find() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        ((ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(1).findViewById(R.id.tab_linearLayout).performClick();
        return main.getAllTab().get("MainFind");
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void theLocatedCitysVideosShowAndATileOpensItsDetail() throws Exception {
        Activity find = find();
        ServerCalls.await(() -> shows(find, "杭州") && shows(find, "灵隐寺的早晨"));
        assertTrue(shows(find, "杭州") && shows(find, "断桥残雪") && shows(find, "灵隐寺的早晨"));
        RecyclerView grid = find.findViewById(R.id.rvGridView);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(find).getNextStartedActivity();
        assertEquals("cityDetail330100", intent.getStringExtra("key"));
        DetailAndSelfActivity detail = Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible().get();
        ServerCalls.await(() -> shows(detail, "断桥残雪"));
        assertTrue(shows(detail, "断桥残雪"));
    }
}
