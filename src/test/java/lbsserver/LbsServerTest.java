/*
 * Exercises the local server behind LbsServerRule directly through ServerCalls.postRaw. A wrong
 * password gets an answer without userInfo, and the right one returns user 101, whose login is set
 * on LoginManager so that later requests act as that user. The test likes v3 and checks that the
 * feed details count it, then checks that deleting v3 is refused.
 */
package lbsserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acore.logic.LoginManager;
import acore.tools.StringManager;

@RunWith(RobolectricTestRunner.class)
public class LbsServerTest {
    @Rule
    public final LbsServerRule server = new LbsServerRule();

    @Test
    public void theServerKnowsItsUsersAndHandsOutTheirFeed() throws Exception {
        Object[] wrong = ServerCalls.postRaw(StringManager.API_LOGIN_PASSWORD, "tel=13800000001&password=nope");
        // A flag of 50 or more means an answer arrived; the rejection shows only in the body,
        // which lacks userInfo.
        assertTrue((Integer) wrong[0] >= 50);
        assertFalse(StringManager.getFirstMap(wrong[1]).containsKey("userInfo"));

        Object[] login = ServerCalls.postRaw(StringManager.API_LOGIN_PASSWORD, "tel=13800000001&password=abc123");
        Map<String, String> userInfo = StringManager.getFirstMap(StringManager.getFirstMap(login[1]).get("userInfo"));
        assertEquals("101", userInfo.get("userCode"));
        // Later requests carry this login.
        LoginManager.user.setUserInfoMap(userInfo);

        Object[] liked = ServerCalls.postRaw(StringManager.API_LIKE, "type=100&typeCode=v3");
        assertEquals("2", StringManager.getFirstMap(liked[1]).get("isLike"));
        // The details come back in the order of svCode, so item 0 is v3, with the one like just
        // made and its state "2".
        Object[] details = ServerCalls.postRaw(StringManager.API_HOME_DETAILS, "style=1&svCode=v3,v6");
        List<Map<String, String>> items = StringManager.getListMapByJson(StringManager.getFirstMap(details[1]).get("list"));
        assertEquals(2, items.size());
        assertEquals("1", StringManager.getFirstMap(items.get(0).get("connectInfo")).get("collectNum"));
        assertEquals("2", StringManager.getFirstMap(items.get(0).get("connectInfo")).get("collectState"));

        Object[] forbidden = ServerCalls.postRaw(StringManager.URL_DELETE_CONTENT, "type=100&typeCode=v3");
        // The server refuses to let user 101 delete v3, which gives a flag below 50.
        assertTrue((Integer) forbidden[0] < 50);
        // The static login is cleared for the next test.
        LoginManager.user.logout();
    }
}
