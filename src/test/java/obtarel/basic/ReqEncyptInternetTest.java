/*
 * Tests ReqEncyptInternet against an HttpServer on a free local port. setUp points
 * StringManager.debugApiUrl at that server, which records each request in seen as method, URI,
 * body and a " secret" mark when the cookie carries the user secret. Requests pass callbacks from
 * into(), which write the flag and the message into a two-slot array, and await() idles the main
 * looper until the flag arrives. tearDown resets the static URL and secret and stops the server.
 */
package obtarel.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import acore.logic.LoginManager;
import acore.tools.StringManager;

@RunWith(RobolectricTestRunner.class)
public class ReqEncyptInternetTest {
    private HttpServer server;
    private final List<String> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when debugApiUrl is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // String.valueOf turns a missing Cookie header into the text "null", so contains()
            // still works.
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            // The handler runs on the server's threads while the test thread reads seen, so both
            // sides lock on seen.
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                        + (cookie.contains("userSecret=s3cret") ? " secret" : ""));
            }
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // The path /missing answers 404 with "no"; every other path answers 200 with state
            // "2".
            byte[] answer = (missing ? "no" : "{\"state\":\"2\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        StringManager.debugApiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // These StringManager and LoginManager fields are static, so they are reset here or later
        // tests would reach a stopped server.
        StringManager.debugApiUrl = "";
        LoginManager.user.setUserSecret("");
        server.stop(0);
    }

    private Object[] await(Object[] result) throws InterruptedException {
        // The wait lasts at most 500 × 10 ms = 5 s; on timeout result comes back with null slots
        // and the caller's cast fails.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private InternetCallback into(Object[] result) {
        return new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object msg) {
                result[0] = flag;
                result[1] = msg;
            }
        };
    }

    @Test
    public void requestsGoToTheDebugAddressWithTheirParamsAndTheLogin() throws Exception {
        LoginManager.user.setUserSecret("s3cret");
        Object[] post = new Object[2];
        // The secret set above must reach the server as the cookie, which the " secret" mark
        // checks.
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_CHECK_PHONE, "tel=13800000000&type=1", into(post));
        await(post);
        assertTrue((Integer) post[0] >= 50);
        assertEquals("2", StringManager.getFirstMap(post[1]).get("state"));

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Map params are percent-encoded as UTF-8: 你 becomes %E4%BD%A0, 好 becomes %E5%A5%BD, and
        // the space becomes %20, as the second assertion below expects.
        params.put("content", "你好 world");
        Object[] map = new Object[2];
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_PUBLISH, params, into(map));
        Object[] get = new Object[2];
        // A GET carries its params in the query and has an empty body, so its entry in seen holds
        // two spaces before "secret".
        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.API_CITY_LIST, "page=2", into(get));
        // The three requests run at once, so each is waited on separately.
        await(map);
        await(get);

        synchronized (seen) {
            assertTrue(seen.toString(), seen.contains("POST /user/checkPhone tel=13800000000&type=1 secret"));
            assertTrue(seen.toString(), seen.contains("POST /video/publish content=%E4%BD%A0%E5%A5%BD%20world secret"));
            assertTrue(seen.toString(), seen.contains("GET /city/list?page=2  secret"));
        }
    }

    @Test
    public void aRefusedOrUnreachableRequestHasAFlagBelow50AndNoNulls() throws Exception {
        Object[] refused = new Object[2];
        // The 404 from /missing is reported as a flag below 50.
        ReqEncyptInternet.in().doGetEncypt(StringManager.apiUrl + "missing", into(refused));
        await(refused);
        assertTrue((Integer) refused[0] < 50);

        // With the server stopped the connection fails, yet the callback still gets a flag below
        // 50 and a String message rather than null.
        server.stop(0);
        Object[] down = new Object[2];
        ReqEncyptInternet.in().doGet(StringManager.API_MESSAGE_COUNT, into(down));
        await(down);
        assertTrue((Integer) down[0] < 50);
        assertTrue(down[1] instanceof String);
    }
}
