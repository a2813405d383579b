package obtarel.basic;

import xh.basic.internet.UtilInternet;

/**
 * Requests to other hosts than the app's server, as given.
 */
public class ReqInternet extends UtilInternet {
    private static ReqInternet instance = null;

    private ReqInternet() {
    }

    public static ReqInternet in() {
        if (instance == null) {
            instance = new ReqInternet();
        }
        return instance;
    }
}
