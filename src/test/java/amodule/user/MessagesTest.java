/*
 * Covers two ways a like reaches the user. The first is the 消息 tab, whose badge and list are
 * filled from the test server. The second is a push message that UMPushService hands on to
 * PushPraserService, which posts a notification whose tap is routed by
 * NotificationClickBroadcastReceiver. Both tests check that the target video v4 and its liker 101
 * are what gets opened.
 */
package amodule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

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
import amodule.main.Main;
import amodule.user.activity.MainMessage;
import lbsserver.LbsServerRule;
import org.json.JSONArray;
import org.json.JSONObject;
import third.push.PushPraserService;
import third.push.broadcast.NotificationClickBroadcastReceiver;
import third.push.umeng.UMPushService;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    @Before
    public void allowed() {
        Screens.grantAppPermissions();
    }

    @After
    public void leave() {
        Screens.leaveApp(main);
    }

    @Test
    public void aLikeByAnotherUserIsListedAndOpensItsVideo() throws Exception {
        ServerCalls.login("13800000001");
        // 13800000001 likes v4 and the app then starts as 13800000002, so the like is waiting as
        // one unread message.
        ServerCalls.post(StringManager.apiUrl + "video/like", "typeCode=v4");
        ServerCalls.login("13800000002");
        main = Screens.startApp();
        // The badge sits in the fourth tab item, index 3, the same index the 消息 tab takes in the
        // tab host.
        android.widget.TextView badge = ((android.view.ViewGroup) main.findViewById(R.id.linear_item)).getChildAt(3).findViewById(R.id.tip);
        ServerCalls.await(() -> badge.getVisibility() == android.view.View.VISIBLE);
        assertEquals("1", badge.getText().toString());
        Screens.tapText(main.getWindow().getDecorView(), "消息");
        // Opening the tab hides the badge at once, with no wait needed.
        assertEquals(android.view.View.GONE, badge.getVisibility());
        Activity messages = main.getAllTab().get(MainMessage.TAG);
        // The row text is matched by substring, as 赞了你的作品 is only part of it, as is the liker's
        // name 小北.
        ServerCalls.await(() -> !Screens.shownTexts(messages.getWindow().getDecorView(), t -> t.contains("赞了你的作品")).isEmpty());
        assertTrue(Screens.shows(messages.getWindow().getDecorView(), "灵隐寺的早晨"));
        assertTrue(!Screens.shownTexts(messages.getWindow().getDecorView(), t -> t.contains("小北")).isEmpty());

        RecyclerView list = messages.findViewById(R.id.rvListView);
        // Row 0 must already be bound; the cover image loads later, hence the wait on its
        // drawable.
        android.widget.ImageView cover = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        ServerCalls.await(() -> cover.getDrawable() != null);
        assertTrue(cover.getDrawable() != null); // the liked video's cover
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("v4", open.getStringExtra("svCode"));
        // The avatar in the same row opens the liker, 101, rather than the video.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_user).performClick();
        assertEquals("101", shadowOf(messages).getNextStartedActivity().getStringExtra("userCode"));
    }

    @Test
    public void aPushBecomesANotificationWhoseTapOpensItsTarget() throws Exception {
        ServerCalls.login("13800000002");
        main = Screens.startApp();
        // The custom field is itself a JSON array string held inside body.custom, and that whole
        // object is again a string under the intent's body extra.
        String custom = new JSONArray().put(new JSONObject().put("title", "小北赞了你的作品").put("text", "灵隐寺的早晨").put("url", "detail.app?svCode=v4")).toString();
        Robolectric.buildIntentService(UMPushService.class, new Intent().putExtra("body", new JSONObject().put("body", new JSONObject().put("custom", custom)).toString())).handleIntent();
        Intent parsed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // UMPushService may start other services first; their intents are skipped until the one
        // for PushPraserService.
        while (!PushPraserService.class.getName().equals(parsed.getComponent().getClassName()))
            parsed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Running the parser on that intent posts the notification that the next lines read.
        Robolectric.buildIntentService(PushPraserService.class, parsed).handleIntent();

        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("小北赞了你的作品", shadowOf(shown).getContentTitle().toString());
        assertEquals("灵隐寺的早晨", shadowOf(shown).getContentText().toString());
        // The tap: the system delivers the notification's broadcast to the receiver the manifest names.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationClickBroadcastReceiver.class.getName(), tap.getComponent().getClassName());
        // The receiver is called directly with the saved intent; from the url detail.app?svCode=v4
        // it starts DetailAndSelfActivity with svCode v4.
        new NotificationClickBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), tap);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAndSelfActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("v4", open.getStringExtra("svCode"));
    }
}
