/*
 * Pages the home feed of HomeDataNewRequestController against the test server. It checks that
 * every video id arrives once, newest first, and that a refresh after the end starts over. The
 * callback counts deliveries in pages and collects codes in shown, clearing the list when refresh
 * is true; the other two callbacks do nothing. Nine new videos are published on top of the
 * server's own. The first load must return three ids, and loadForNet(false) is then repeated until
 * a load adds nothing.
 */
package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.home.helper.HomeDataNewRequestController;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class HomeDataNewRequestControllerTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    /**
     * shown holds codes in arrival order and is reset on a refresh; pages counts every delivery so
     * the loop can wait for the next one.
     */
    private final List<String> shown = new ArrayList<>();
    private int pages;

    @After
    public void logout() {
        LoginManager.user.logout();
    }

    @Test
    public void theFeedPagesThroughEveryIdOnceAndARefreshAfterTheEndStartsAgain() throws Exception {
        ServerCalls.login("13800000001");
        // The expected lists show these nine getting codes v1000 to v1008, ahead of v1 to v6
        // already on the server.
        for (int i = 1; i <= 9; i++)
            ServerCalls.post(StringManager.API_PUBLISH, "videoUrl=video_v1.mp4&imgUrl=cover_v1.png&content=new" + i);
        HomeDataNewRequestController controller = new HomeDataNewRequestController();
        controller.setCallBack(new HomeDataNewRequestController.HomeDataNewRequestContorlCallBack() {
            @Override
            public void handlerArrayNewDetailList(ArrayList<Map<String, String>> list, Boolean refresh) {
                pages++;
                if (refresh) shown.clear();
                for (Map<String, String> video : list) shown.add(video.get("code"));
            }

            @Override
            public void handlerLoadNextState(Boolean state) {
            }

            @Override
            public void handlerArrayAllDetailList(ArrayList<Map<String, String>> all, Boolean refresh) {
            }
        });
        controller.loadForNet(true);
        ServerCalls.await(() -> shown.size() == 3);
        assertEquals(List.of("v1008", "v1007", "v1006"), shown);
        int before;
        // The loop stops at the first load that adds no ids, which marks the end of the feed.
        do {
            before = shown.size();
            int page = pages;
            controller.loadForNet(false);
            // The count is copied into a local so the lambda compares against the value from
            // before this load.
            ServerCalls.await(() -> pages > page && !controller.isLoadIng());
            // the ids asked for ahead of need come back too, as they do while a viewer watches
            Thread.sleep(300);
            // Idling the main looper delivers results that arrived during the sleep before shown
            // is measured again.
            shadowOf(Looper.getMainLooper()).idle();
        } while (shown.size() > before);
        // Fifteen ids, newest first, none repeated.
        assertEquals(List.of("v1008", "v1007", "v1006", "v1005", "v1004", "v1003", "v1002", "v1001", "v1000", "v6", "v5", "v4", "v3", "v2", "v1"), shown);

        ServerCalls.post(StringManager.API_PUBLISH, "videoUrl=video_v1.mp4&imgUrl=cover_v1.png&content=newest");
        // After one more post, a refresh clears shown and starts again from the newest id, v1009.
        controller.loadForNet(true);
        ServerCalls.await(() -> shown.size() == 3);
        assertEquals(List.of("v1009", "v1008", "v1007"), shown);
    }
}
