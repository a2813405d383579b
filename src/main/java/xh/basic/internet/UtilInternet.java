/*
 * Sends GET and form POST requests through one shared OkHttp client, asynchronously, and posts
 * each answer to the main looper for the InterCallback. Each instance keeps its calls under way in
 * a list: request adds a call before enqueuing it, finished drops it when OkHttp reports back, and
 * finish cancels the rest. That cancelling also makes deliver skip answers already posted for
 * those calls. getUrl lets a subclass rewrite the address requested, while the callback still gets
 * the url the caller passed.
 */
package xh.basic.internet;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import xh.basic.BasicConf;

/**
 * Plain HTTP requests whose answers reach the callback on the main thread.
 */
public class UtilInternet {
    /**
     * Below InterCallback.REQ_OK (50), so a callback testing flag >= REQ_OK treats it as a
     * failure.
     */
    protected static final int REQ_FAILED = 10;
    private static OkHttpClient client;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Call> calls = new ArrayList<>();

    /**
     * Built on first use and shared by all instances; BasicConf's timeouts are read only then, so
     * later changes to them do not reach it.
     */
    protected static synchronized OkHttpClient client() {
        if (client == null)
            client = new OkHttpClient.Builder()
                    .connectTimeout(BasicConf.connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(BasicConf.readTimeout, TimeUnit.MILLISECONDS)
                    .build();
        return client;
    }

    /** The address a request really goes to. */
    protected String getUrl(String url) {
        return url;
    }

    public void doGet(String url, InterCallback callback) {
        doGet(url, "", callback);
    }

    /** A GET with params ("a=1&b=2") added to the query string. */
    public void doGet(String url, String params, InterCallback callback) {
        String realUrl = getUrl(url);
        if (!TextUtils.isEmpty(params))
            realUrl += (realUrl.contains("?") ? "&" : "?") + params;
        request(url, new Request.Builder().url(realUrl), callback);
    }

    /** A POST of params ("a=1&b=2") as a form. */
    public void doPost(String url, String params, InterCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // The params are parsed as the query of a placeholder address so OkHttp splits them.
        // "a=1&b=2" gives fields a=1 and b=2, a repeated name keeps only its first value, and text
        // that cannot be parsed leaves the form empty.
        HttpUrl parsed = TextUtils.isEmpty(params) ? null : HttpUrl.parse("http://form/?" + params);
        if (parsed != null)
            for (String name : parsed.queryParameterNames())
                form.add(name, nonNull(parsed.queryParameter(name)));
        request(url, new Request.Builder().url(getUrl(url)).post(form.build()), callback);
    }

    public void doPost(String url, Map<String, String> params, InterCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null)
            for (Map.Entry<String, String> entry : params.entrySet())
                form.add(entry.getKey(), nonNull(entry.getValue()));
        request(url, new Request.Builder().url(getUrl(url)).post(form.build()), callback);
    }

    private void request(final String url, Request.Builder builder, final InterCallback callback) {
        for (Map.Entry<String, String> header : callback.getReqHeader().entrySet())
            builder.header(header.getKey(), header.getValue());
        final Call call;
        try {
            call = client().newCall(builder.build());
        } catch (IllegalArgumentException e) {
            // No call is passed, so deliver never drops this answer as cancelled.
            deliver(callback, null, REQ_FAILED, url, nonNull(e.getMessage()));
            return;
        }
        // Guarded because OkHttp removes calls from its own threads while finish may run on
        // another.
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                finished(c);
                deliver(callback, c, REQ_FAILED, url, nonNull(e.getMessage()));
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                finished(c);
                try {
                    // A non-2xx answer still delivers its body text, flagged REQ_FAILED; the body
                    // is read here, off the main thread.
                    deliver(callback, c, response.isSuccessful() ? InterCallback.REQ_OK : REQ_FAILED, url, response.body() == null ? "" : response.body().string());
                } catch (IOException e) {
                    deliver(callback, c, REQ_FAILED, url, nonNull(e.getMessage()));
                }
            }
        });
    }

    private void finished(Call call) {
        synchronized (calls) {
            calls.remove(call);
        }
    }

    /** Posts the answer to the main thread, unless call (if any) has been cancelled by then. */
    private static void deliver(final InterCallback callback, final Call call, final int flag, final String url, final String msg) {
        handler.post(() -> {
            // Checked when the posted task runs, so a finish() after the answer arrived but before
            // this runs still suppresses it.
            if (call == null || !call.isCanceled())
                callback.loaded(flag, url, msg);
        });
    }

    /** Cancels every request still under way; their callbacks are not called. */
    public void finish() {
        synchronized (calls) {
            for (Call call : calls)
                call.cancel();
            calls.clear();
        }
    }

    /** Stops tracking the requests under way, so that finish() leaves them alone. */
    protected void forgetCalls() {
        // Unlike finish, the calls keep running and their callbacks still fire.
        synchronized (calls) {
            calls.clear();
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
