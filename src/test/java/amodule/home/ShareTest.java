/*
 * Checks the share dialog of the home feed's first video against the stub server. It covers which
 * rows the dialog offers with and without a package named com.tencent.mm installed, and that a
 * share raises v6's shareNum on the server. It also checks that each choice writes its event name
 * into the app's statistics file, and that copying the link puts the share URL on the clipboard.
 * Before each test, location is granted and wifi is joined; after each, the app-wide main screen
 * and the login are cleared.
 */
package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import acore.tools.FileManager;
import acore.tools.StringManager;
import amodule.main.Main;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();

    @Before
    public void grantAndJoinAWifi() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.joinAWifi();
    }

    @After
    public void leave() {
        // No main screen is kept in this class, so only the app-wide main screen and the login are
        // cleared.
        Screens.leaveApp(null);
    }

    /** The share dialog of the home feed's first video, 路边的猫 (v6). */
    private static View shareDialog() throws InterruptedException {
        Main main = Screens.startApp();
        Activity home = main.getAllTab().get("MainHome");
        // Waits for v6's title before tapping share, then waits until the latest dialog shows the
        // 复制链接 row.
        ServerCalls.await(() -> Screens.shows(home.getWindow().getDecorView(), "路边的猫"));
        home.findViewById(R.id.layout_share).performClick();
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() != null && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接"));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String statistics() {
        // The file named statictis in the app's data folder; tests look for share event names in
        // it.
        return FileManager.readFile(FileManager.getDataDir() + "statictis");
    }

    private static String sharesOnServer() {
        try {
            return sharesOnServerOrThrow();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String sharesOnServerOrThrow() throws InterruptedException {
        // Makes the same details request as the app, read down to v6's shareNum, so one share
        // makes it "1".
        return StringManager.getFirstMap(StringManager.getListMapByJson(ServerCalls.post(StringManager.API_HOME_DETAILS, "style=1&svCode=v6").get("list")).get(0).get("connectInfo")).get("shareNum");
    }

    @Test
    public void aShareToWeChatFromAVideoRowIsReportedToTheServer() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package with this name, installed in the shadow package manager, makes the dialog
        // offer 微信好友 and 朋友圈.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        View dialog = shareDialog();
        assertTrue(Screens.shows(dialog, "微信好友") && Screens.shows(dialog, "朋友圈") && Screens.shows(dialog, "不感兴趣"));
        // tapText climbs to the nearest clickable parent, so the whole row is tapped and not just
        // its label.
        Screens.tapText(dialog, "朋友圈");
        ServerCalls.await(() -> "1".equals(sharesOnServer()));
        assertEquals("1", sharesOnServer());
        assertTrue(statistics().contains("share_wemoment"));
    }

    @Test
    public void withoutWeChatItsRowsAreLeftOutTheStatisticsNameTheTappedOneAndCopyLinkFillsTheClipboard() throws Exception {
        View dialog = shareDialog();
        // Without that package, both rows are absent while QQ is still offered.
        assertFalse(Screens.shows(dialog, "微信好友") || Screens.shows(dialog, "朋友圈"));
        Screens.tapText(dialog, "QQ");
        ServerCalls.await(() -> "1".equals(sharesOnServer()));
        assertTrue(statistics().contains("share_qq") && !statistics().contains("share_wechat"));

        // The first dialog is kept so that the wait below can tell the new one apart.
        Dialog first = ShadowDialog.getLatestDialog();
        // The main screen is read from the app-wide holder, since shareDialog() keeps no reference
        // to it.
        Activity home = Main.Companion.getAllMain().getAllTab().get("MainHome");
        home.findViewById(R.id.layout_share).performClick();
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() != first && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接"));
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server's base URL followed by share/v6.
        assertEquals(server.server().baseUrl() + "share/v6", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(statistics().contains("share_copy"));
    }
}
