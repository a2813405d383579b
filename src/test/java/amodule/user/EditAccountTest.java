/*
 * Drives a profile edit end to end against the local test server. A logged-in user opens the edit
 * screen from the Me tab and changes nickname, signature, birthday and region through their
 * dialogs. After the save, the result is checked both in the server's stored header and on the Me
 * page.
 */
package amodule.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static amodule.home.Screens.shows;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.dratalin.lbsvideo.R;

import acore.tools.StringManager;
import acore.tools.ToolsDevice;
import amodule.home.Screens;
import amodule.main.Main;
import amodule.user.activity.EditAccountActivity;
import amodule.user.activity.MainSelf;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class EditAccountTest {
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
    public void anEditOfNicknameBirthdayAndRegionReachesTheServerAndTheMePage() throws Exception {
        ServerCalls.login("13800000002");
        main = Screens.startApp();
        Screens.tapText(main.getWindow().getDecorView(), "我的");
        Activity me = main.getAllTab().get(MainSelf.TAG);
        ServerCalls.await(() -> shows(me, "编辑资料"));
        Screens.tapText(me.getWindow().getDecorView(), "编辑资料");
        // Robolectric only records the activity the Me page starts, so the edit screen is built by
        // hand from that queued intent.
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class, shadowOf(me).getNextStartedActivity()).setup().visible().get();
        assertEquals("1998-10-01", ((TextView) edit.findViewById(R.id.tv_birthday)).getText().toString());

        ((EditText) edit.findViewById(R.id.edit_nickname)).setText("湖边人&猫");
        ((EditText) edit.findViewById(R.id.edit_sign)).setText("看湖=听雨");
        edit.findViewById(R.id.tv_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March and the field shows 1990-3-5,
        // unpadded, unlike the 1998-10-01 it replaced.
        date.updateDate(1990, 2, 5);
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-3-5", ((TextView) edit.findViewById(R.id.tv_birthday)).getText().toString());

        // the region picker: the province list is swiped up ten rows, to 浙江, whose first city is 杭州
        edit.findViewById(R.id.tv_location).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView provinces = picker.findViewById(R.id.rvListView1);
        ServerCalls.await(() -> provinces.getChildCount() > 0);
        // Rows are taken as 40 dp each and converted to pixels for the device, so the offset spans
        // ten rows.
        provinces.smoothScrollBy(0, ToolsDevice.dp2px(edit, 40) * 10);
        // The condition never holds; the call only lets the looper run on so the smooth scroll
        // settles before the choice is confirmed.
        ServerCalls.await(() -> false);
        picker.findViewById(R.id.sure).performClick();
        assertEquals("浙江 杭州", ((TextView) edit.findViewById(R.id.tv_location)).getText().toString());

        edit.findViewById(R.id.commpelet).performClick();
        ServerCalls.await(edit::isFinishing);
        assertTrue(edit.isFinishing());
        // The header is read from the server, not from the app, and the & and = in the values show
        // they survived the form-encoded save.
        java.util.Map<String, String> header = StringManager.getFirstMap(ServerCalls.post(StringManager.apiUrl + "user/header", "userCode=102").get("userInfo"));
        assertEquals("湖边人&猫", header.get("nickName"));
        assertEquals("看湖=听雨", header.get("info"));
        assertEquals("1990-3-5", header.get("birthday"));
        assertEquals("浙江 杭州", header.get("location"));
        // 双鱼座 is the zodiac sign covering 5 March, so it appears only once the Me page has
        // reloaded with the new birthday.
        ServerCalls.await(() -> shows(me, "湖边人&猫") && shows(me, "双鱼座"));
        assertTrue(shows(me, "湖边人&猫") && shows(me, "浙江 杭州") && shows(me, "双鱼座"));
    }
}
