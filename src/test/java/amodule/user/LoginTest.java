/*
 * Walks the login flows against the local test server. The phone-number screen checks input
 * locally, then the server decides whether a known number goes on to the password screen or a new
 * one to registration with an SMS code. Helpers read input rows by index, press the shared next
 * button and build each queued activity after asserting its class, so steps must follow the order
 * in which the screens start each other. SMS codes are captured in SMSSDK.codes, and the resend
 * countdown is waited out after each test.
 */
package amodule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import acore.logic.LoginManager;
import acore.widget.GarreTixTabHost;
import acore.tools.StringManager;
import amodule.home.Screens;
import amodule.main.Main;
import amodule.user.activity.MainMessage;
import amodule.user.activity.UserForgetPassword;
import amodule.user.activity.UserInfoSetActivity;
import amodule.user.activity.UserLoginAuthCodeActivity;
import amodule.user.activity.UserLoginAuthCodeSetPasswordActivity;
import amodule.user.activity.UserLoginPassWordActivity;
import amodule.user.activity.UserLoginPhoneActivity;
import amodule.user.view.UserInputModuleView;
import cn.smssdk.SMSSDK;
import com.norletix.activity.MediaSelectorActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;
import obtarel.web.SimpleWebActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private Main main;

    @Before
    public void allowed() {
        Screens.grantAppPermissions();
    }

    @After
    public void leave() {
        // The SMS countdown is one for the app: it ends before the next test asks for a code.
        waitSeconds(31);
        Screens.leaveApp(main);
        // This value lives in Main's companion, which is static, so it is set to 1000 here rather
        // than left as this test made it.
        Main.Companion.setColse_level(1000);
    }

    /** The SMS countdown posts its next second when a second ends, so time passes a second at a time. */
    private static void waitSeconds(int seconds) {
        for (int i = 0; i < seconds; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns the edit box of the given input row; row 0 is the first child of content_linear, and
     * a child that is not a UserInputModuleView makes the cast fail.
     */
    private static EditText field(Activity screen, int row) {
        return ((UserInputModuleView) ((ViewGroup) screen.findViewById(R.id.content_linear)).getChildAt(row)).getEditText();
    }

    private static void next(Activity screen) {
        screen.findViewById(R.id.next_step_btn).performClick();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so each started screen can be
     * opened once; the waits elsewhere use peekNextStartedActivity so the intent is still there
     * for this call.
     */
    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** Messages, tapped while logged out, asks for the phone number, which is checked before the server is asked. */
    private UserLoginPhoneActivity phoneScreen(String tel) throws InterruptedException {
        main = Screens.startApp();
        Screens.tapText(main.getWindow().getDecorView(), "消息");
        UserLoginPhoneActivity phone = open(UserLoginPhoneActivity.class, main);
        // A ten-digit number is refused with the 请输入手机号 toast.
        field(phone, 0).setText("1380000000");
        next(phone);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The field refuses a change that brings in a letter outright, keeping the previous
        // 1380000000 rather than the digits 1380000002.
        field(phone, 0).setText("138000000a2");
        assertEquals("1380000000", field(phone, 0).getText().toString());
        // Eleven digits are not enough on their own: a number starting with 2 gets 请输入正确的手机号.
        field(phone, 0).setText("23800000002");
        next(phone);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // Only this value goes on to the server, which picks the next screen; callers wait for
        // that screen since the answer comes back later.
        field(phone, 0).setText(tel);
        next(phone);
        return phone;
    }

    private static String smsCode(String tel) throws InterruptedException {
        // Codes are keyed by the number after an 86 prefix and a space; this waits until the app
        // has asked for one.
        ServerCalls.await(() -> SMSSDK.codes.containsKey("86 " + tel));
        return SMSSDK.codes.get("86 " + tel);
    }

    @Test
    public void aKnownNumberLogsInWithItsPasswordAndNotWithAWrongOne() throws Exception {
        // 13800000002 is a known number whose password is abc123, so the server sends it to the
        // password screen.
        UserLoginPhoneActivity phone = phoneScreen("13800000002");
        ServerCalls.await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        UserLoginPassWordActivity password = open(UserLoginPassWordActivity.class, phone);

        // The agreement line opens SimpleWebActivity with the service-and-privacy URL, which the
        // page then loads as the test server's static/privacy.html.
        Screens.tapText(password.getWindow().getDecorView(), "登录即表示您同意《服务与隐私协议》");
        Intent terms = shadowOf(password).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getExtras().toString().contains(StringManager.serviceAndPrivacyUrl));
        SimpleWebActivity page = Robolectric.buildActivity(SimpleWebActivity.class, terms).setup().get();
        assertEquals(server.server().baseUrl() + "static/privacy.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        field(password, 0).setText("abc12");
        next(password);
        // abc124 is a wrong password of the right shape, so the server answers with 账号或密码错误 and no
        // user is stored.
        field(password, 0).setText("abc124");
        next(password);
        ServerCalls.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginManager.isLoginUser());

        field(password, 0).setText("abc123");
        next(password);
        ServerCalls.await(password::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("西湖边", LoginManager.user.getNickName());

        // Once logged in, tapping 消息 switches the tab host to tab 3 instead of opening the phone
        // screen as at the start.
        Screens.tapText(main.getWindow().getDecorView(), "消息");
        assertEquals(3, ((GarreTixTabHost) main.findViewById(R.id.garretix_tabhost)).getCurrentTab());

        // A new process starts with no user in memory, and the application's start finds the login kept.
        LoginManager.user.setUserInfoMap(java.util.Map.of("userCode", ""));
        assertFalse(LoginManager.isLoginUser());
        LoginManager.autoLogin();
        assertTrue(LoginManager.isLoginUser());
    }

    /** The password screen of a known number. */
    private UserLoginPassWordActivity passwordScreen(String tel) throws InterruptedException {
        UserLoginPhoneActivity phone = phoneScreen(tel);
        ServerCalls.await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        return open(UserLoginPassWordActivity.class, phone);
    }

    @Test
    public void anSmsCodeLogsInAfterAWrongOneAndTheResendWaitsForTheCountdown() throws Exception {
        // 13800000003 is known too; its password screen offers 验证码登录, whose screen asks for a code
        // as soon as it opens.
        UserLoginPassWordActivity password = passwordScreen("13800000003");
        Screens.tapText(password.getWindow().getDecorView(), "验证码登录");
        UserLoginAuthCodeActivity sms = open(UserLoginAuthCodeActivity.class, password);
        smsCode("13800000003");
        TextView resend = sms.findViewById(R.id.right_tv);
        // The label counts down from 29s and stays unclickable until 30 one-second steps have
        // passed, when it reads 重新发送.
        ServerCalls.await(() -> resend.getText().toString().equals("29s 重发"));
        assertEquals("29s 重发", resend.getText().toString());
        assertFalse(resend.isClickable());
        waitSeconds(30);
        assertEquals("重新发送", resend.getText().toString());
        // Clearing the captured codes makes smsCode wait for the code the resend asks for, instead
        // of returning the first one.
        SMSSDK.codes.clear();
        resend.performClick();
        String code = smsCode("13800000003");
        ServerCalls.await(() -> resend.getText().toString().equals("29s 重发"));
        assertFalse(resend.isClickable());

        // Sends whichever of 0000 and 1111 is not the real code; for a real 0000 it sends 1111, so
        // the wrong-code path is certain.
        field(sms, 0).setText(code.equals("0000") ? "1111" : "0000");
        next(sms);
        ServerCalls.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        field(sms, 0).setText(code);
        next(sms);
        ServerCalls.await(sms::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("魔都行", LoginManager.user.getNickName());
    }

    @Test
    public void aNewNumberRegistersWithItsCodeAndSetsUpItsProfile() throws Exception {
        // 13900000009 is unknown, so the server sends it to registration, where row 0 takes the
        // SMS code and row 1 the new password.
        UserLoginPhoneActivity phone = phoneScreen("13900000009");
        ServerCalls.await(() -> shadowOf(phone).peekNextStartedActivity() != null);
        UserLoginAuthCodeSetPasswordActivity register = open(UserLoginAuthCodeSetPasswordActivity.class, phone);
        field(register, 0).setText(smsCode("13900000009"));
        field(register, 1).setText("xyz789");
        next(register);
        ServerCalls.await(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Registration logs the user in and hands over to profile setup, finishing itself as it
        // does.
        UserInfoSetActivity profile = open(UserInfoSetActivity.class, register);
        assertTrue(register.isFinishing());
        assertTrue(LoginManager.isLoginUser());

        // Counting the server's files first lets the upload below be recognised as the count
        // growing.
        int filesBefore = server.server().files.size();
        // Registers Gallery under the MediaStore authority so the picker's image queries get its
        // two rows.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        profile.findViewById(R.id.image_userheader).performClick();
        ActivityController<MediaSelectorActivity> picker = Robolectric.buildActivity(MediaSelectorActivity.class, shadowOf(profile).getNextStartedActivity()).setup().visible();
        MediaSelectorActivity gallery = picker.get();
        // The grid is the second child of the first view in the content frame.
        RecyclerView grid = (RecyclerView) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ServerCalls.await(() -> grid.getChildCount() > 0);
        // The first tile is the cat, as the 160-pixel height checked below confirms; choosing it
        // finishes the picker.
        grid.getChildAt(0).performClick();
        assertTrue(gallery.isFinishing());
        picker.destroy();
        ServerCalls.await(() -> server.server().files.size() > filesBefore);
        ImageView header = profile.findViewById(R.id.image_userheader);
        ServerCalls.await(() -> header.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, ((BitmapDrawable) header.getDrawable()).getBitmap().getHeight()); // the cat, 90×160
        // Once a header is set, the 点击设置头像 prompt is gone, and the profile screen stays open for
        // the remaining fields.
        assertFalse(Screens.shows(profile.getWindow().getDecorView(), "点击设置头像"));
        assertFalse(profile.isFinishing());
        EditText nickname = field(profile, 0);
        nickname.setText("一二三四五六七八九十一二三四五六七八九");
        nickname.append("十");
        assertEquals(20, nickname.length()); // the limit is 20
        // A 21-character text put into the empty field, followed by one more character, ends at
        // 21, not 22, so the limit still holds one of them back.
        nickname.setText("");
        nickname.setText("一二三四五六七八九十一二三四五六七八九十一"); // pasted into the empty field
        nickname.append("二");
        assertEquals(21, nickname.length());
        nickname.setText("新朋友&猫");
        // Choosing 女 is stored by the server as sex 3, as checked below.
        Screens.tapText(profile.getWindow().getDecorView(), "女");
        Screens.tapText(profile.getWindow().getDecorView(), "完成");
        ServerCalls.await(profile::isFinishing);
        assertTrue(profile.isFinishing());
        // Logging in again as the new user returns the stored profile, so the checks read the
        // server, not the app.
        Map<String, String> kept = StringManager.getFirstMap(ServerCalls.post(StringManager.API_LOGIN_PASSWORD, "tel=13900000009&password=xyz789").get("userInfo"));
        assertEquals("新朋友&猫", kept.get("nickName"));
        assertEquals("3", kept.get("sex"));
        // The last path segment of the stored img URL must name a file the server received, which
        // ties the profile picture to the upload.
        assertTrue(server.server().files.containsKey(kept.get("img").substring(kept.get("img").lastIndexOf('/') + 1)));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithAnSmsCode() throws Exception {
        // 13800000001 starts with abc123, which the reset replaces with new456.
        UserLoginPassWordActivity password = passwordScreen("13800000001");
        Screens.tapText(password.getWindow().getDecorView(), "忘记密码");
        UserForgetPassword reset = open(UserForgetPassword.class, password);
        field(reset, 0).setText(smsCode("13800000001"));
        field(reset, 1).setText("new456");
        next(reset);
        ServerCalls.await(reset::isFinishing);
        assertEquals("找回成功", ShadowToast.getTextOfLatestToast());
        // Only the new password brings back userInfo; the old one no longer logs in.
        assertFalse(ServerCalls.post(StringManager.API_LOGIN_PASSWORD, "tel=13800000001&password=abc123").containsKey("userInfo"));
        assertTrue(ServerCalls.post(StringManager.API_LOGIN_PASSWORD, "tel=13800000001&password=new456").containsKey("userInfo"));
    }

    /** The device's gallery: a picture of a cat in Camera, and an older one in Screenshots. */
    public static class Gallery extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row has six values matched to the projection by position: path, name, MIME
            // type, date, size, bucket. So this works only for a six-column projection in that
            // order, and MatrixCursor throws for a row of any other length.
            MatrixCursor cursor = new MatrixCursor(projection);
            File cat = new File("stubs/server/lbsserver/files/cover_v6.png");
            // Only the external images URI gets rows; any other URI gets an empty cursor with the
            // requested columns.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                cursor.addRow(new Object[]{cat.getAbsolutePath(), "cat.png", "image/png", 1700000000L, cat.length(), "Camera"});
            File shot = new File("stubs/server/lbsserver/files/cover_v1.png");
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
                cursor.addRow(new Object[]{shot.getAbsolutePath(), "shot.png", "image/png", 1600000000L, shot.length(), "Screenshots"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; it holds no state.
            return true;
        }

        /**
         * Only query returns data; this and the methods below answer null or 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
