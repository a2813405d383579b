package obtarel.basic;

import android.net.Uri;

import java.util.Collections;
import java.util.Map;

/**
 * The answer of a request to the app's server: flag >= 50 when it worked, and the answer's JSON text.
 * Every request carries the cookies of InterCenterCallback, the login's userSecret among them.
 */
public abstract class InternetCallback extends InterCenterCallback {

    @Override
    public Map<String, String> getReqHeader() {
        StringBuilder cookie = new StringBuilder();
        for (Map.Entry<String, String> entry : getCookieMap().entrySet()) {
            if (cookie.length() > 0) cookie.append("; ");
            cookie.append(entry.getKey()).append('=').append(Uri.encode(entry.getValue()));
        }
        return Collections.singletonMap("Cookie", cookie.toString());
    }

    @Override
    public abstract void loaded(int flag, String url, Object msg);
}
