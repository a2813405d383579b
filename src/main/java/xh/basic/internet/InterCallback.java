package xh.basic.internet;

import java.util.Collections;
import java.util.Map;

/**
 * The answer of a request made by UtilInternet.
 */
public abstract class InterCallback {
    /** The lowest flag of a request that worked. */
    public static final int REQ_OK = 50;

    /** Extra request headers. */
    public Map<String, String> getReqHeader() {
        return Collections.emptyMap();
    }

    /**
     * Called on the main thread: flag is REQ_OK or more when the request worked; url and msg are
     * never null, msg is the answer's text, or the error's message.
     */
    public abstract void loaded(int flag, String url, Object msg);
}
