package obtarel.basic;

import android.text.TextUtils;

import java.util.LinkedHashMap;

import acore.tools.StringManager;
import xh.basic.internet.UtilInternet;

/**
 * Requests to the app's server. The parameters travel as plain HTTP (query string or form); a saved
 * debug address takes the place of StringManager.apiUrl.
 */
public class ReqEncyptInternet extends UtilInternet {
    private static ReqEncyptInternet instance = null;

    private ReqEncyptInternet() {
    }

    public static ReqEncyptInternet in() {
        if (instance == null) {
            instance = new ReqEncyptInternet();
        }
        return instance;
    }

    @Override
    protected String getUrl(String url) {
        return toServerUrl(url);
    }

    /** The url, on the debug address when one is saved. */
    public static String toServerUrl(String url) {
        if (!TextUtils.isEmpty(StringManager.debugApiUrl) && url.startsWith(StringManager.apiUrl))
            return StringManager.debugApiUrl + url.substring(StringManager.apiUrl.length());
        return url;
    }

    public void doGetEncypt(String url, InternetCallback callback) {
        doGet(url, callback);
    }

    public void doGetEncyptAEC(String url, String params, InternetCallback callback) {
        doGet(url, params, callback);
    }

    public void doPostEncypt(String url, String params, InternetCallback callback) {
        doPost(url, params, callback);
    }

    public void doPostEncypt(String url, LinkedHashMap<String, String> params, InternetCallback callback) {
        doPost(url, params, callback);
    }

    public void doPostEncyptAEC(String url, String params, InternetCallback callback) {
        doPost(url, params, callback);
    }

    /** Forgets the requests under way: their answers still arrive, but finish() no longer cancels them. */
    public void clearListIntenert() {
        forgetCalls();
    }
}
