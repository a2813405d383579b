/*
 * Robolectric tests of the settings screen that opens from the Me tab, run against the local
 * server that LbsServerRule holds. Each test logs in a seeded user through ServerCalls, starts the
 * app with Screens and stores the main screen in main, which the @After hook hands to leaveApp.
 * settings() reaches Setting the way a user would and builds it from the intent that the Me page
 * recorded. The tests check the cache size shown and its clearing, the account page with its
 * password intent, and logout.
 */
package amodule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dratalin.lbsvideo.R;

import acore.logic.LoginManager;
import acore.tools.FileManager;
import amodule.home.Screens;
import amodule.main.Main;
import amodule.user.activity.AccoutSetting;
import amodule.user.activity.MainSelf;
import amodule.user.activity.Setting;
import amodule.user.activity.UserForgetPassword;
import amodule.user.activity.UserLoginPhoneActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    @Before
    public void allowed() {
        // Runs before each test, ahead of any activity the test builds.
        Screens.grantAppPermissions();
    }

    @After
    public void leave() {
        // main is assigned by each test after login, so the tab activities it owns are the ones
        // that get left.
        Screens.leaveApp(main);
    }

    /** Settings, opened from the top bar of the Me page. */
    private Setting settings() {
        // Tapping the Me slot creates its tab activity, so getAllTab holds the MainSelf entry that
        // the next line reads.
        Screens.tapText(main.getWindow().getDecorView(), "我的");
        Activity me = main.getAllTab().get(MainSelf.TAG);
        me.findViewById(R.id.self_setting).performClick();
        // Robolectric only records a started activity, so Setting is built from that recorded
        // intent and gets the same extras a real start would pass.
        return Robolectric.buildActivity(Setting.class, shadowOf(me).getNextStartedActivity()).setup().visible().get();
    }

    private static String rightText(Activity activity, int row) {
        // Picks the first text under the row that looks like a size ("3.00MB") or an 11-digit
        // number starting with 1 that may hold masks ("138****0002" is 1 followed by ten digits or
        // stars). It throws if no such text is shown.
        return Screens.shownTexts(activity.findViewById(row), t -> t.matches("[0-9.]+MB|1[0-9*]{10}")).get(0).getText().toString();
    }

    @Test
    public void clearCacheEmptiesTheFolderWhoseSizeItShowed() throws Exception {
        ServerCalls.login("13800000002");
        // The file holds 3 × 1024 × 1024 zero bytes, which is exactly 3 MB, so the row shows
        // "3.00MB" when nothing else is in the cache.
        File cached = new File(FileManager.getSDCacheDir(), "img/photo.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        // The app starts after the file is written, so the size the settings compute includes the
        // file.
        main = Screens.startApp();
        Setting setting = settings();
        assertEquals("3.00MB", rightText(setting, R.id.view_set4));

        setting.findViewById(R.id.view_set4).performClick();
        // Clearing finishes asynchronously, so the test polls the looper until the row's text
        // changes.
        ServerCalls.await(() -> Screens.shows(setting.getWindow().getDecorView(), "0.00MB"));
        assertFalse(cached.exists());
        // The folder itself must also measure empty, not just the label.
        assertEquals("0.00MB", FileManager.getFileOrFolerSize(FileManager.getSDCacheDir(), 3));
    }

    @Test
    public void theAccountShowsTheMaskedPhoneAndLogoutEndsTheLogin() throws Exception {
        ServerCalls.login("13800000002");
        main = Screens.startApp();
        Setting setting = settings();
        setting.findViewById(R.id.view_set1).performClick();
        Intent account = shadowOf(setting).getNextStartedActivity();
        AccoutSetting accountSetting = Robolectric.buildActivity(AccoutSetting.class, account).setup().visible().get();
        // The phone 13800000002 keeps its first three and last four digits and masks the middle
        // four.
        assertEquals("138****0002", rightText(accountSetting, R.id.view_set1));
        accountSetting.findViewById(R.id.view_set2).performClick();
        Intent password = shadowOf(accountSetting).getNextStartedActivity();
        assertEquals(UserForgetPassword.class.getName(), password.getComponent().getClassName());
        assertEquals("修改密码", password.getStringExtra("title"));

        // Logout goes through the server, so the test waits on isFinishing instead of asserting at
        // once.
        setting.findViewById(R.id.tv_logout).performClick();
        ServerCalls.await(setting::isFinishing);
        assertTrue(setting.isFinishing());
        assertFalse(LoginManager.isLoginUser());
        // Once logged out, the Messages slot starts the login activity instead of opening its tab.
        Screens.tapText(main.getWindow().getDecorView(), "消息");
        assertEquals(UserLoginPhoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A fresh Setting without an intent hides the account row and the logout button while no
        // one is logged in.
        Setting again = Robolectric.buildActivity(Setting.class).setup().visible().get();
        assertEquals(View.GONE, again.findViewById(R.id.view_set1).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_logout).getVisibility());
    }
}
