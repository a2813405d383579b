/*
 * Holds an unread-activity total fetched from the message-count API in one eagerly created
 * instance; request refreshes it, getMessageCount reads it and resetMessageCount zeroes it locally
 * until the next successful request.
 */
package acore.logic;

import acore.tools.StringManager;
import acore.tools.Tools;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.Map;

public class MessageController {

    private static final MessageController sharedInstance;

    static {
        sharedInstance = new MessageController();
    }

    private int messageCount = 0;

    private MessageController() {

    }

    public static MessageController getInstance() {
        return sharedInstance;
    }

    public static void directRequest(InternetCallback internetCallback) {
        getInstance().request(internetCallback);
    }

    public void request(final InternetCallback internetCallback) {
        ReqEncyptInternet.in().doGetEncypt(StringManager.API_MESSAGE_COUNT, new InternetCallback() {

            @Override
            public void loaded(int i, String s, Object o) {
                // Failed replies leave the count unchanged and are not forwarded to the caller's
                // callback.
                if (i >= 50) {
                    Map<String, String> map = StringManager.getFirstMap(o);
                    int likeCount = Tools.parseInt(map.get("like"),0);
                    int commentCount = Tools.parseInt(map.get("comment"),0);
                    int replyCount = Tools.parseInt(map.get("reply"),0);
                    int friendCount = Tools.parseInt(map.get("attention"),0);
                    // Sum of four counters, each parsed with 0 passed as fallback; for example
                    // like 3, comment 2, reply 0 and attention 1 give 6.
                    messageCount = likeCount + commentCount + replyCount + friendCount;
                    if (internetCallback != null)
                        internetCallback.loaded(i, s, o);
                }
            }
        });
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void resetMessageCount() {
        this.messageCount = 0;
    }

}
