package amodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.aliyun.recorder.RecorderActivity;
import com.dratalin.lbsvideo.R;
import com.dratalin.lbsvideo.WelcomeActivity;

import acore.logic.LoginManager;
import amodule.address.activity.SelectAddressActivity;
import amodule.home.Screens;
import amodule.main.activity.MainPublish;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    @Before
    public void aCameraThatRecordsACat() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("recorder.video", new File("stubs/server/lbsserver/files/video_v6.mp4").getAbsolutePath());
        System.setProperty("recorder.cover", new File("stubs/server/lbsserver/files/cover_v6.png").getAbsolutePath());
        System.setProperty("recorder.duration", "15000");
        System.setProperty("location.latitude", "30.2593");
        System.setProperty("location.longitude", "120.1519");
        System.setProperty("location.adCode", "330106");
        Screens.joinAWifi();
    }

    @After
    public void leave() {
        for (String key : new String[]{"recorder.video", "recorder.cover", "recorder.duration", "location.latitude", "location.longitude", "location.adCode"})
            System.clearProperty(key);
        Main.Companion.setAllMain(null);
        LoginManager.user.logout();
    }

    /** The editor, opened from the middle button after a recording. */
    private MainPublish record() throws InterruptedException {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main = Robolectric.buildActivity(Main.class, shadowOf(welcome).getNextStartedActivity()).setup().visible().get();
        main.findViewById(R.id.main_send_linear).performClick();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.tapText(recorder.getWindow().getDecorView(), "完成录制");
        Intent editor = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MainPublish.class, editor).setup().visible().get();
    }

    private static boolean shows(Activity activity, String text) {
        return Screens.shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void aRecordingOpensTheEditorWhichUploadsItAndChecksTextTagAndPlace() throws Exception {
        ServerCalls.login("13800000002");
        int filesBefore = server.server().files.size();
        MainPublish editor = record();
        ServerCalls.await(() -> shows(editor, "萌宠") && server.server().files.size() == filesBefore + 2);
        assertTrue(shows(editor, "00:15"));
        assertEquals(filesBefore + 2, server.server().files.size());

        EditText text = editor.findViewById(R.id.edit_text);
        text.setText("12345678901234567890123456789012345678901234567890X");
        assertEquals("最多输入50个字", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("最多输入50个字", ShadowToast.getTextOfLatestToast());
        text.setText("湖边的猫");
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        Screens.tapText(editor.getWindow().getDecorView(), "风景");
        Screens.tapText(editor.getWindow().getDecorView(), "萌宠");
        ServerCalls.await(() -> Screens.shownTexts(editor.getWindow().getDecorView(), "萌宠").get(0).isSelected());
        assertFalse(Screens.shownTexts(editor.getWindow().getDecorView(), "风景").get(0).isSelected());
        assertTrue(Screens.shownTexts(editor.getWindow().getDecorView(), "萌宠").get(0).isSelected());
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("请选择地理位置", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.location_layout).performClick();
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }
}
