/*
 * Exercises publishing a recorded video against the stub server. It covers the recorder handing
 * its file to the editor, the editor's uploads and its checks of text, tag and place, the place
 * picker, and publishing over mobile data. It also covers a failed upload, the upload queue, the
 * follow tab's publish callbacks and the draft box. The recorder and location are set through
 * system properties before each test and cleared after it, and a kept tag cache is deleted so only
 * the server's tags show. Tests follow the screens the app starts, building each next activity
 * from the intent the previous one started.
 */
package amodule.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static amodule.home.Screens.shows;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.aliyun.recorder.RecorderActivity;
import com.amap.api.services.core.Places;
import com.dratalin.lbsvideo.R;

import acore.logic.NetStateManager;
import acore.logic.upload.UploadData;
import acore.logic.upload.UploadQueue;
import acore.tools.StringManager;
import amodule.address.activity.SelectAddressActivity;
import amodule.home.Screens;
import amodule.home.activity.MainAttention;
import amodule.home.activity.VideoPreviewActivity;
import amodule.main.activity.MainPublish;
import amodule.main.controller.PublishManager;
import amodule.main.db.PublishDraftDBHelper;
import amodule.main.db.video.PublishVideoBean;
import amodule.main.view.PublishSucceedView;
import amodule.main.view.taggrid.TagGridView;
import amodule.user.activity.VideoDraftActivity;
import lbsserver.LbsServerRule;
import obtarel.basic.breakpoint.BreakPointUploadManager;
import third.Video.view.XHVideoTextureView;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    /**
     * Set by recording() and kept so leave() can unregister that screen's Messages tab.
     */
    private Main main;

    @Before
    public void aCameraThatRecordsACat() {
        // Camera and location are granted so the recorder and the place lookups open without
        // prompts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // System properties read by the recorder and location code under test: the video and cover
        // it hands back, a duration of 15000 ms, and a fixed position with its area code.
        System.setProperty("recorder.video", new File("stubs/server/lbsserver/files/video_v6.mp4").getAbsolutePath());
        System.setProperty("recorder.cover", new File("stubs/server/lbsserver/files/cover_v6.png").getAbsolutePath());
        System.setProperty("recorder.duration", "15000");
        System.setProperty("location.latitude", "30.2593");
        System.setProperty("location.longitude", "120.1519");
        System.setProperty("location.adCode", "330106");
        Screens.joinAWifi();
    }

    /** The tags an earlier test's editor kept would show before the server's own, and a tap could land on them. */
    @Before
    public void forgetTheKeptTags() throws ReflectiveOperationException {
        // CACHE_PATH is private, so it is read through reflection, and the file it names is
        // deleted before each test.
        Field cachePath = TagGridView.class.getDeclaredField("CACHE_PATH");
        cachePath.setAccessible(true);
        new File((String) cachePath.get(null)).delete();
    }

    @After
    public void leave() {
        for (String key : new String[]{"recorder.video", "recorder.cover", "recorder.duration", "location.latitude", "location.longitude", "location.adCode"})
            System.clearProperty(key);
        Screens.leaveApp(main);
        // Cleared so that a mobile data permission given in one test does not carry into the next.
        NetStateManager.trafficAllowed = false;
        // A saved draft closes screens down to the main one, which resets this on its next resume.
        Main.Companion.setColse_level(1000);
    }

    /** The editor, opened from the middle button after a recording. */
    private MainPublish record() throws InterruptedException {
        // Each call starts the app anew and keeps the new main screen in main.
        return Robolectric.buildActivity(MainPublish.class, recording()).setup().visible().get();
    }

    /** What the recorder hands to the editor. */
    private Intent recording() throws InterruptedException {
        main = Screens.startApp();
        // The middle send button starts the recorder; its intent builds the recorder screen, where
        // 完成录制 ends the recording.
        main.findViewById(R.id.main_send_linear).performClick();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.tapText(recorder.getWindow().getDecorView(), "完成录制");
        // The intent the recorder starts is the editor's, carrying the recording.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aRecordingOpensTheEditorWhichUploadsItAndChecksTextTagAndPlace() throws Exception {
        ServerCalls.login("13800000002");
        // Counted before the editor opens, so the two new files below are the recording's video
        // and cover.
        int filesBefore = server.server().files.size();
        MainPublish editor = record();
        // The editor uploads the video and cover once it opens, while its tags, 萌宠 among them,
        // load from the server.
        ServerCalls.await(() -> shows(editor, "萌宠") && server.server().files.size() == filesBefore + 2);
        // The 15000 ms duration from setup is shown as 00:15.
        assertTrue(shows(editor, "00:15"));
        assertEquals(filesBefore + 2, server.server().files.size());

        editor.findViewById(R.id.video_cover).performClick();
        // Tapping the cover starts the preview, and the built preview must be playing a local
        // .mp4.
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(editor).getNextStartedActivity()).setup().visible().get();
        XHVideoTextureView player = preview.findViewById(R.id.video_texture_view);
        ServerCalls.await(player::isPlaying);
        assertTrue(player.isPlaying());
        assertTrue(player.getVideoPath().endsWith(".mp4"));

        EditText text = editor.findViewById(R.id.edit_text);
        // 50 digits plus X make 51 characters, one over the limit, so the toast appears when the
        // text is set and again on publish.
        text.setText("12345678901234567890123456789012345678901234567890X");
        assertEquals("最多输入50个字", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("最多输入50个字", ShadowToast.getTextOfLatestToast());
        // Checks run in order: text, then tag, then place. Fixing each one moves the refusal on to
        // the next check.
        text.setText("湖边的猫");
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("请选择标签", ShadowToast.getTextOfLatestToast());

        // Tags are chosen one at a time: tapping 萌宠 after 风景 leaves only 萌宠 selected.
        Screens.tapText(editor.getWindow().getDecorView(), "风景");
        Screens.tapText(editor.getWindow().getDecorView(), "萌宠");
        ServerCalls.await(() -> Screens.shownTexts(editor.getWindow().getDecorView(), "萌宠").get(0).isSelected());
        assertFalse(Screens.shownTexts(editor.getWindow().getDecorView(), "风景").get(0).isSelected());
        assertTrue(Screens.shownTexts(editor.getWindow().getDecorView(), "萌宠").get(0).isSelected());
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("请选择地理位置", ShadowToast.getTextOfLatestToast());
        // A refused publish leaves the editor open.
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.location_layout).performClick();
        assertEquals(SelectAddressActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPlacePickedOnTheMapIsPublishedWithTheUploadsAndTheShareBarFollows() throws Exception {
        ServerCalls.login("13800000002");
        int filesBefore = server.server().files.size();
        MainPublish editor = record();
        ServerCalls.await(() -> shows(editor, "萌宠") && server.server().files.size() == filesBefore + 2);
        ((EditText) editor.findViewById(R.id.edit_text)).setText("湖边的猫");
        // Only 风景 is chosen when the place check refuses; the tag is then changed to 萌宠, which is
        // the one that gets posted.
        Screens.tapText(editor.getWindow().getDecorView(), "风景");
        editor.findViewById(R.id.publish_view).performClick();
        assertEquals("请选择地理位置", ShadowToast.getTextOfLatestToast());
        Screens.tapText(editor.getWindow().getDecorView(), "萌宠");

        editor.findViewById(R.id.location_layout).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup().visible().get();
        // The search panel starts hidden. The list near the fixed position shows 西湖断桥 and its
        // address, but not 灵隐寺, which only the search finds.
        assertEquals(View.GONE, picker.findViewById(R.id.search_content_layout).getVisibility());
        ServerCalls.await(() -> shows(picker, "西湖断桥"));
        assertTrue(shows(picker, "杭州市西湖区北山街"));
        assertFalse(shows(picker, "灵隐寺"));
        picker.findViewById(R.id.search_layout).performClick();
        ((EditText) picker.findViewById(R.id.search_edit)).setText("灵隐");
        View results = picker.findViewById(R.id.rvListView2);
        ServerCalls.await(() -> Screens.shows(results, "灵隐寺"));
        Screens.tapText(results, "灵隐寺");
        // Picking a search result closes the search panel again.
        assertEquals(View.GONE, picker.findViewById(R.id.search_content_layout).getVisibility());
        picker.findViewById(R.id.sure).performClick();
        assertTrue(picker.isFinishing());
        // The two activities were built separately, so the picker's result intent is handed to the
        // editor by hand.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(shows(editor, "灵隐寺"));

        // On mobile data, publishing first asks for confirmation, and the editor closes only after
        // 确定.
        Screens.joinMobileData();
        editor.findViewById(R.id.publish_view).performClick();
        assertFalse(editor.isFinishing());
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // to publish over mobile data
        assertTrue(editor.isFinishing());
        // The follow tab shows a progress strip while publishing, and it is hidden again once the
        // success dialog appears.
        View strip = main.getAllTab().get(MainAttention.TAG).findViewById(R.id.publish_progress);
        assertTrue(strip.isShown());
        assertEquals(View.VISIBLE, strip.getVisibility());
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() instanceof PublishSucceedView);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, strip.getVisibility());

        // The newest work of user 102, the account logged in above, as the server lists it.
        Map<String, String> posted = StringManager.getListMapByJson(ServerCalls.post(StringManager.apiUrl + "V1/User/works", "userCode=102").get("firstPage")).get(0);
        assertEquals("湖边的猫", posted.get("desc"));
        assertEquals("灵隐寺", StringManager.getFirstMap(posted.get("poi")).get("text1"));
        // The icon text carries the chosen tag with a # in front, and not the tag dropped earlier.
        assertTrue(posted.get("icon").contains("#萌宠"));
        assertFalse(posted.get("icon").contains("#风景"));
        String video = StringManager.getFirstMap(posted.get("video")).get("defaultUrl");
        // The posted video and cover URLs must end in the names of files the server received.
        assertTrue(server.server().files.containsKey(video.substring(video.lastIndexOf('/') + 1)));
        assertTrue(server.server().files.containsKey(posted.get("imgUrl").substring(posted.get("imgUrl").lastIndexOf('/') + 1)));
    }

    @Test
    public void aFailedUploadEndsAsAFailedPublishAndNotAsAPostWithoutTheVideo() throws Exception {
        ServerCalls.login("13800000002");
        PublishDraftDBHelper drafts = PublishDraftDBHelper.getInstance(RuntimeEnvironment.getApplication());
        drafts.deleteAll();
        int worksBefore = StringManager.getListMapByJson(ServerCalls.post(StringManager.apiUrl + "V1/User/works", "userCode=102").get("firstPage")).size();
        Intent recorded = recording();
        // Deleting the recorded cover before the editor opens makes the cover upload fail.
        new File(((PublishVideoBean) recorded.getSerializableExtra(MainPublish.EXTRA_DATA)).coverLocalPath).delete();
        MainPublish editor = Robolectric.buildActivity(MainPublish.class, recorded).setup().visible().get();
        ServerCalls.await(() -> shows(editor, "萌宠"));
        ((EditText) editor.findViewById(R.id.edit_text)).setText("湖边的猫");
        Screens.tapText(editor.getWindow().getDecorView(), "萌宠");
        editor.findViewById(R.id.location_layout).performClick();
        // A place from the stub list is handed back as if it had been picked, so the picker screen
        // is skipped.
        Intent picked = new Intent().putExtra(SelectAddressActivity.EXTRA_POI, Places.poi(Places.rows().get(6)));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, picked);

        editor.findViewById(R.id.publish_view).performClick();
        ServerCalls.await(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast());
        // The failed publish adds no work on the server, marks the latest draft as failed and
        // leaves the progress strip hidden.
        assertEquals(worksBefore, StringManager.getListMapByJson(ServerCalls.post(StringManager.apiUrl + "V1/User/works", "userCode=102").get("firstPage")).size());
        assertEquals(PublishVideoBean.STATE_FAILED, drafts.queryLast().publishState);
        assertFalse(main.getAllTab().get(MainAttention.TAG).findViewById(R.id.publish_progress).isShown());
    }

    @Test
    public void aQueueOfMoreUploadsThanTasksUploadsEachAndEnds() throws Exception {
        UploadQueue queue = new UploadQueue(RuntimeEnvironment.getApplication());
        // With one task and two covers, the queue must start the second upload after the first and
        // then run the end callback.
        queue.setMaxTasks(1);
        List<UploadData> covers = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            UploadData cover = new UploadData(new File("stubs/server/lbsserver/files/cover_v" + i + ".png").getAbsolutePath());
            cover.setType(BreakPointUploadManager.TYPE_IMG);
            covers.add(cover);
        }
        // An array, so that the lambda can set it.
        boolean[] ended = {false};
        queue.setEndCallback(() -> ended[0] = true);
        int filesBefore = server.server().files.size();
        queue.addUploadData(covers);
        queue.startUpload(); // one task, so the second waits for it to be done
        ServerCalls.await(() -> ended[0]);
        assertTrue(ended[0]);
        assertEquals(filesBefore + 2, server.server().files.size());
    }

    @Test
    public void theFollowTabOfAClosedMainScreenNoLongerAnswersPublishes() throws Exception {
        long before = followTabCallbacks();
        // A main screen built directly and opened on the follow tab, which makes that tab register
        // its publish callback.
        ActivityController<Main> closed = Robolectric.buildActivity(Main.class).setup();
        closed.get().setCurrentTabByClass(MainAttention.class); // where a publish goes
        assertEquals(before + 1, followTabCallbacks());
        // Destroying the screen must remove that callback, bringing the count back to where it
        // was.
        closed.destroy();
        assertEquals(before, followTabCallbacks());
    }

    /** The follow tab's own callbacks, which show the share dialog and refresh after a publish. */
    private static long followTabCallbacks() throws ReflectiveOperationException {
        // callbacks is private in PublishManager, so it is read through reflection; the follow
        // tab's callbacks are the ones whose class names start with MainAttention's name plus $.
        Field callbacks = PublishManager.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        return ((List<?>) callbacks.get(PublishManager.getInstance())).stream()
                .filter(callback -> callback.getClass().getName().startsWith(MainAttention.class.getName() + "$")).count();
    }

    @Test
    public void aDraftIsSavedListedReopenedAndDeletedAndTheEleventhIsRefused() throws Exception {
        ServerCalls.login("13800000002");
        PublishDraftDBHelper drafts = PublishDraftDBHelper.getInstance(RuntimeEnvironment.getApplication());
        drafts.deleteAll();
        // A lastModifyTime of 1 makes this draft older than the one saved from the editor, so the
        // saved one is listed on top.
        PublishVideoBean older = new PublishVideoBean();
        older.videoLocalPath = new File("stubs/server/lbsserver/files/video_v6.mp4").getAbsolutePath();
        older.lastModifyTime = 1;
        drafts.insert(older);
        MainPublish editor = record();
        ((EditText) editor.findViewById(R.id.edit_text)).setText("湖边的猫");
        Screens.tapText(editor.getWindow().getDecorView(), "存草稿");
        assertEquals("已存入草稿箱", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The older draft plus the one just saved.
        assertEquals(2, drafts.draftSize());

        VideoDraftActivity box = Robolectric.buildActivity(VideoDraftActivity.class).setup().visible().get();
        ServerCalls.await(() -> shows(box, "编辑"));
        Screens.tapText(box.getWindow().getDecorView(), "编辑");
        // Tapping 编辑 on the top draft reopens the editor with its text.
        MainPublish reopened = Robolectric.buildActivity(MainPublish.class, shadowOf(box).getNextStartedActivity()).setup().visible().get();
        assertEquals("湖边的猫", ((EditText) reopened.findViewById(R.id.edit_text)).getText().toString());

        // the top draft goes first, then the one left
        for (int left = 1; left >= 0; left--) {
            Screens.tapText(box.getWindow().getDecorView(), "删除");
            Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            // Copied because the lambda needs an effectively final value.
            int shown = left;
            // Each delete asks for confirmation, and the number of shown 编辑 buttons drops to match
            // the drafts left.
            ServerCalls.await(() -> Screens.shownTexts(box.getWindow().getDecorView(), "编辑").size() == shown);
            assertEquals(left, drafts.draftSize());
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the next frames lay the screen out
        assertTrue(shows(box, "草稿箱是空的"));
        assertFalse(shows(box, "编辑"));

        // Ten drafts fill the box, so saving one more from the reopened editor is refused with a
        // dialog and the count stays at 10.
        for (int i = 0; i < 10; i++) {
            PublishVideoBean draft = new PublishVideoBean();
            draft.videoLocalPath = "draft" + i + ".mp4";
            drafts.insert(draft);
        }
        Screens.tapText(reopened.getWindow().getDecorView(), "存草稿");
        assertTrue(Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最多存十个草稿，请继续发布或清理草稿箱~"));
        assertEquals(10, drafts.draftSize());
    }
}
