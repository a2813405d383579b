/*
 * An end-to-end avatar change. The test logs in user 101, registers LoginTest.Gallery as the
 * MediaStore provider, opens EditAccountActivity and taps the header, then builds
 * MediaSelectorActivity from the recorded intent. It narrows the grid to one folder through the
 * popup, picks the only picture, and checks four things: the picker finishes, the header shows the
 * new bitmap, an upload reaches the server, and after saving, the server's user record points at
 * stored bytes equal to cover_v1.png.
 */
package com.norletix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dratalin.lbsvideo.R;
import com.norletix.activity.MediaSelectorActivity;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.home.Screens;
import amodule.user.LoginTest;
import amodule.user.activity.EditAccountActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();

    @After
    public void leave() {
        // LoginManager.user is static, so the login is cleared after each test.
        LoginManager.user.logout();
    }

    @Test
    public void aPicturePickedFromAFolderIsHandedBackAndBecomesTheAvatar() throws Exception {
        ServerCalls.login("13800000001");
        // Every MediaStore query the picker makes is answered by the Gallery provider.
        Robolectric.setupContentProvider(LoginTest.Gallery.class, MediaStore.AUTHORITY);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class).setup().visible().get();
        edit.findViewById(R.id.image_userheader).performClick();
        ActivityController<MediaSelectorActivity> controller = Robolectric.buildActivity(MediaSelectorActivity.class, shadowOf(edit).getNextStartedActivity()).setup().visible();
        MediaSelectorActivity picker = controller.get();
        View root = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The grid is found by its position as the second child of the picker's root view, so a
        // change in the layout order breaks this line.
        RecyclerView grid = (RecyclerView) ((ViewGroup) root).getChildAt(1);
        // The grid fills asynchronously; with all folders selected it shows both pictures.
        ServerCalls.await(() -> grid.getChildCount() == 2);
        assertEquals(2, grid.getChildCount());

        Screens.tapText(root, "全部 ▾");
        // The folder list opens in a popup window, which is reached through the application's
        // latest popup rather than through the picker's views.
        View folders = shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView();
        ServerCalls.await(() -> Screens.shows(folders, "Screenshots"));
        Screens.tapText(folders, "Screenshots");
        // The Screenshots folder holds one of the two pictures, and the selector's label changes
        // to that folder's name.
        ServerCalls.await(() -> grid.getChildCount() == 1);
        assertTrue(Screens.shows(root, "Screenshots ▾"));
        // The file count is taken before the pick, so the upload can be detected as growth in that
        // count.
        int filesBefore = server.server().files.size();
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        // The finished picker is destroyed, as the system would do after finish().
        controller.destroy();
        ImageView header = edit.findViewById(R.id.image_userheader);
        // the picked picture is 90×160, the old avatar 64×64
        ServerCalls.await(() -> header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight() == 160);
        assertEquals(160, ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight());

        // Saving waits for both the enabled button and the uploaded file on the server.
        ServerCalls.await(() -> edit.findViewById(R.id.commpelet).isEnabled() && server.server().files.size() > filesBefore);
        edit.findViewById(R.id.commpelet).performClick();
        ServerCalls.await(edit::isFinishing);
        // The user record is read back from the server, and the file key is the last path segment
        // of img.
        Map<String, String> user = StringManager.getFirstMap(ServerCalls.post(StringManager.apiUrl + "user/header", "userCode=101").get("userInfo"));
        String img = user.get("img");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/lbsserver/files/cover_v1.png").toPath()),
                server.server().files.get(img.substring(img.lastIndexOf('/') + 1)));
    }
}
