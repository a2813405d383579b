/*
 * Drives the hidden commands typed into the place search box and checks that a server address
 * chosen in the debug screen is used after a restart. Commands are //-prefixed text submitted with
 * the search action. //switchhomeapi toggles between two home data interfaces and names the
 * current one in a toast. //debugactivity starts DebugActivity and empties the box. The test then
 * stops the rule's server, starts another LbsServer on port 9812 and recreates the app state, so
 * the home feed can only come from the chosen address.
 */
package amodule.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import amodule.address.activity.SearchAddressActivity;
import amodule.home.Screens;
import amodule.main.Main;
import lbsserver.LbsServer;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private LbsServer chosen;

    @Before
    public void allowed() {
        Screens.grantAppPermissions();
    }

    @After
    public void leave() {
        // The second server is started by the test, not the rule, so it is stopped here; it is
        // still null if the test failed before starting it.
        if (chosen != null) chosen.stop();
        Screens.leaveApp(null);
    }

    @Test
    public void commandsInThePlaceSearchAndTheDebugAddressUsedAfterARestart() throws Exception {
        Main main = Screens.startApp();
        ((ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(1).findViewById(R.id.tab_linearLayout).performClick();
        Activity find = main.getAllTab().get("MainFind");
        find.findViewById(R.id.search_layout).performClick();
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, shadowOf(find).getNextStartedActivity()).setup().visible().get();
        EditText box = search.findViewById(R.id.search_edit);
        box.setText("//switchhomeapi");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The first toggle reports the operations-filtered data interface (运营删选数据接口).
        assertEquals("当前为：运营删选数据接口", ShadowToast.getTextOfLatestToast());
        // Repeating the command switches back to the production interface (正式数据接口), so the command
        // toggles rather than setting a fixed mode.
        box.setText("//switchhomeapi");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("当前为：正式数据接口", ShadowToast.getTextOfLatestToast());
        box.setText("//debugactivity");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent debug = shadowOf(search).getNextStartedActivity();
        assertEquals("", box.getText().toString());

        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class, debug).setup().visible().get();
        // Clicking test2 and then save must finish the screen. The rest of the test shows the
        // choice took effect, because afterwards only the server on port 9812 is running.
        screen.findViewById(R.id.test2).performClick();
        screen.findViewById(R.id.save).performClick();
        assertTrue(screen.isFinishing());

        // the next start: the old server is gone, the chosen address answers
        server.server().stop();
        // This port must be the one behind the test2 choice, since the rule's server has just been
        // stopped.
        chosen = new LbsServer(9812).start();
        // Clearing the stored Main instances and running the application's onCreate again imitates
        // a cold start, so the saved address is read afresh.
        Main.Companion.setAllMain(null);
        RuntimeEnvironment.getApplication().onCreate();
        Main again = Screens.startApp();
        Activity home = again.getAllTab().get("MainHome");
        ServerCalls.await(() -> Screens.shows(home.getWindow().getDecorView(), "路边的猫"));
        assertTrue(Screens.shows(home.getWindow().getDecorView(), "路边的猫"));
    }
}
