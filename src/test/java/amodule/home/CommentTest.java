/*
 * Tests the comment dialog of video v5 against the rule's test server, switching users with
 * ServerCalls.login by phone number. openComments builds the detail activity for v5, waits for its
 * title, clicks layout_message and returns the decor view of the dialog that opens. It also stores
 * the activity in detail for the logged-out test. commentsOnServer reads the stored comments
 * straight from the server, so a test can check both what the screen shows and what was saved. The
 * tests cover posting and replying, refused input, deleting by long press, folded replies, emoji
 * input and opening the list at one comment.
 */
package amodule.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dratalin.lbsvideo.R;

import acore.logic.LoginManager;
import acore.tools.StringManager;
import amodule.home.activity.DetailAndSelfActivity;
import amodule.home.view.comment.item.CommentHeader;
import amodule.user.activity.UserLoginPhoneActivity;
import lbsserver.LbsServerRule;
import lbsserver.ServerCalls;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();
    private DetailAndSelfActivity detail;

    @Before
    public void joinAWifi() {
        Screens.joinAWifi();
    }

    @After
    public void logout() {
        // The login state outlives a test, so each test ends logged out.
        LoginManager.user.logout();
    }

    /** Whether a shown text under root holds text; a reply's row holds its author and whom it answers too. */
    private static boolean shows(View root, String text) {
        // Matching by contains lets a reply row be found by its content alone, even though the row
        // holds more text.
        return !Screens.shownTexts(root, shown -> shown.contains(text)).isEmpty();
    }

    /** The comment dialog of v5, opened from its row in the detail screen. */
    private View openComments() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAndSelfActivity.class).putExtra("svCode", "v5");
        detail = Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible().get();
        ServerCalls.await(() -> shows(detail.getWindow().getDecorView(), "外滩灯光秀"));
        detail.getWindow().getDecorView().findViewById(R.id.layout_message).performClick();
        // The condition never holds, so this wait only gives the dialog opened by the click time
        // to appear before it is taken as the latest.
        ServerCalls.await(() -> false);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static List<Map<String, String>> commentsOnServer() throws InterruptedException {
        // The request uses the same list endpoint with type 100 and code v5 and turns its list
        // field into one map per comment; an empty result means nothing is stored.
        return StringManager.getListMapByJson(ServerCalls.post(StringManager.API_COMMENT_LIST + "?type=100&typeCode=v5&commentId=0", "").get("list"));
    }

    @Test
    public void aCommentAndAReplyToItReachTheServerAndTheList() throws Exception {
        // User 13800000002 writes the comment and 13800000001 replies, so the reply row is
        // expected to carry the name 小北 as well as 同感.
        ServerCalls.login("13800000002");
        View comments = openComments();
        ((EditText) comments.findViewById(R.id.edit_content_fake)).setText("好美的灯");
        comments.findViewById(R.id.btn_send_fake).performClick();
        View list = comments.findViewById(R.id.comment_recyclerview);
        ServerCalls.await(() -> shows(list, "好美的灯"));
        assertTrue(shows(list, "好美的灯"));
        assertEquals("好美的灯", commentsOnServer().get(0).get("content"));

        ServerCalls.login("13800000001");
        ServerCalls.await(() -> shows(list, "好美的灯"));
        // Clicking the comment opens a separate reply bar whose fields are edit_content and
        // btn_send, distinct from the _fake pair in the comment dialog.
        Screens.shownTexts(list, shown -> shown.contains("好美的灯")).get(0).performClick();
        ServerCalls.await(() -> false);
        Dialog bar = ShadowDialog.getLatestDialog();
        ((EditText) bar.findViewById(R.id.edit_content)).setText("同感");
        bar.findViewById(R.id.btn_send).performClick();
        ServerCalls.await(() -> shows(list, "同感"));
        assertTrue(shows(list, "同感"));
        assertTrue(shows(list, "小北"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndALoggedOutUserIsAskedToLogInToWrite() throws Exception {
        ServerCalls.login("13800000002");
        View comments = openComments();
        comments.findViewById(R.id.btn_send_fake).performClick();
        // An empty send is refused with the comment_content_empty_hint toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.comment_content_empty_hint), ShadowToast.getTextOfLatestToast());
        LoginManager.user.logout();
        // Once logged out, tapping the input starts the phone login screen instead; the wait
        // covers a start that may be posted later.
        comments.findViewById(R.id.edit_content_fake).performClick();
        ServerCalls.await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(UserLoginPhoneActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Neither attempt stored a comment on the server.
        assertEquals(0, commentsOnServer().size());
    }

    @Test
    public void aLongPressOnOnesOwnCommentDeletesItAfterConfirmingAndOnAnothersOffersNothing() throws Exception {
        ServerCalls.login("13800000002");
        // The comment is posted straight to the server as user ...02, so it exists before the
        // dialog loads its list.
        ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v5&content=要删的");
        ServerCalls.login("13800000001");
        View comments = openComments();
        View list = comments.findViewById(R.id.comment_recyclerview);
        Dialog shown = ShadowDialog.getLatestDialog();
        // As 13800000001, who did not write it, a long press opens nothing, so the latest dialog
        // is still the comment dialog.
        Screens.shownTexts(list, "要删的").get(0).performLongClick();
        assertSame(shown, ShadowDialog.getLatestDialog());

        // Logged back in as the author with the dialog still open, the long press offers 删除
        // ("delete") followed by a 确定 ("OK") confirmation.
        ServerCalls.login("13800000002");
        Screens.shownTexts(list, "要删的").get(0).performLongClick();
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        Screens.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ServerCalls.await(() -> !shows(list, "要删的"));
        assertFalse(shows(list, "要删的"));
        assertEquals(0, commentsOnServer().size());
    }

    /**
     * The h1200dp qualifier gives a taller screen, so the list has room to lay out every row this
     * test looks for.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void repliesPastTheFirstTwoAreFoldedUnderACountAndExpandAndCollapse() throws Exception {
        ServerCalls.login("13800000001");
        String commentId = ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v5&content=主楼").get("commentId");
        ServerCalls.login("13800000002");
        // Four replies to one comment: two are shown, and the other two are counted in the label
        // 查看2条回复 ("view 2 replies").
        for (int i = 1; i <= 4; i++)
            ServerCalls.post(StringManager.API_ADD_REPLAY, "type=100&typeCode=v5&commentId=" + commentId + "&replayUserCode=101&content=回复" + i);
        View list = openComments().findViewById(R.id.comment_recyclerview);
        ServerCalls.await(() -> shows(list, "查看2条回复"));
        assertTrue(shows(list, "回复2") && !shows(list, "回复3"));

        // Expanding shows replies 3 and 4 plus 收起 ("collapse"). Tapping that returns the list to
        // the first two replies and the count label.
        Screens.tapText(list, "查看2条回复");
        ServerCalls.await(() -> shows(list, "回复4"));
        assertTrue(shows(list, "回复3") && shows(list, "回复4") && Screens.shows(list, "收起"));

        Screens.tapText(list, "收起");
        ServerCalls.await(() -> !shows(list, "回复4"));
        assertTrue(shows(list, "回复2") && !shows(list, "回复3") && Screens.shows(list, "查看2条回复"));
    }

    @Test
    public void anEmojiPickedFromTheKeyboardIsSentAndShownInTheList() throws Exception {
        ServerCalls.login("13800000002");
        View comments = openComments();
        comments.findViewById(R.id.edit_content_fake).performClick();
        ServerCalls.await(() -> false);
        Dialog bar = ShadowDialog.getLatestDialog();
        bar.findViewById(R.id.btn_emoji).performClick();
        ServerCalls.await(() -> false);
        // The first face in gv_emoji is picked, and 好看 is appended after it, so the expected text
        // is the emoji escape followed by 好看.
        View firstFace = ((ViewGroup) bar.findViewById(R.id.gv_emoji)).getChildAt(0);
        firstFace.findViewById(R.id.item_image).performClick();
        ((EditText) bar.findViewById(R.id.edit_content)).append("好看");
        bar.findViewById(R.id.btn_send).performClick();
        View list = comments.findViewById(R.id.comment_recyclerview);
        ServerCalls.await(() -> shows(list, "\uD83D\uDE00好看"));
        assertTrue(shows(list, "\uD83D\uDE00好看"));
        // The server stores the same text, emoji included.
        assertEquals("\uD83D\uDE00好看", commentsOnServer().get(0).get("content"));
    }

    @Test
    public void aDetailOpenedForOneCommentOpensTheListWithThatCommentOnTop() throws Exception {
        ServerCalls.login("13800000001");
        String first = ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v5&content=第一条").get("commentId");
        ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v5&content=第二条");
        ServerCalls.post(StringManager.API_ADD_COMMENT, "type=100&typeCode=v5&content=第三条");
        // type 1 with typeId set to a comment id makes the detail open the comment dialog by
        // itself, with that comment under 当前评论 ("current comment").
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAndSelfActivity.class)
                .putExtra("svCode", "v5").putExtra("type", "1").putExtra("typeId", first);
        Robolectric.buildActivity(DetailAndSelfActivity.class, intent).setup().visible();
        ServerCalls.await(() -> ShadowDialog.getLatestDialog() != null && Screens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前评论"));
        View comments = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.shows(comments, "当前评论"));
        // The walk up from the text ends only at a CommentHeader. Otherwise it reaches a parent
        // that is not a View and throws, which fails the test, so reaching one shows that 第一条 sits
        // in the header.
        View header = Screens.shownTexts(comments, "第一条").get(0);
        while (!(header instanceof CommentHeader)) header = (View) header.getParent();
        // The other comments still follow in the list.
        assertTrue(shows(comments.findViewById(R.id.comment_recyclerview), "第三条"));
    }
}
