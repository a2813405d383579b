/*
 * Uploads one local file as a raw octet-stream POST on a background thread, retries failed
 * attempts, and reports progress and the result on the main thread. upload makes one attempt and
 * calls itself for the next. stop sets a shared volatile flag and cancels the current call; that
 * flag ends retrying and drops reports still queued.
 */
package obtarel.basic.breakpoint;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import acore.tools.StringManager;
import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads one file to the server (StringManager.API_UPLOAD), trying again up to the retry number
 * of times, and reports progress and the result on the main thread.
 */
public class BreakPointControl {
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String key, filePath, type;
    /**
     * Counts extra attempts after the first, so 2 allows up to 3 requests; set it before start.
     */
    private int retryNum = 0;
    /**
     * It is written on the upload thread and read by stop on another thread, so it is volatile.
     */
    private volatile Call call;
    private volatile boolean stopped;

    public BreakPointControl(Context context, String key, String filePath, String type) {
        this.key = key;
        this.filePath = filePath;
        this.type = type;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public void start(final UploadListNetCallBack callBack) {
        stopped = false;
        new Thread(() -> upload(callBack, retryNum)).start();
    }

    /** Cancels the upload under way; nothing more is reported. */
    public void stop() {
        stopped = true;
        if (call != null) call.cancel();
    }

    private void upload(final UploadListNetCallBack callBack, int retries) {
        final File file = new File(filePath == null ? "" : filePath);
        // A null path or a path that is not a file fails at once, without any retry.
        if (!file.isFile()) {
            post(() -> callBack.onFailed(key, "文件不存在"));
            return;
        }
        // The file name is URL-encoded; the type is added as given.
        String url = ReqEncyptInternet.toServerUrl(StringManager.API_UPLOAD) + "?type=" + type + "&name=" + Uri.encode(file.getName());
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The max with 1 keeps the percentage from dividing by zero; an empty file sends
                // no chunks and reports no progress. A 40960-byte file sent in 16384-byte chunks
                // reports 40%, 80% and then 100%.
                long sent = 0, total = Math.max(1, file.length());
                byte[] buffer = new byte[16 * 1024];
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sink.write(buffer, 0, n);
                        sent += n;
                        final long bytes = sent;
                        final double progress = sent * 100.0 / total;
                        post(() -> {
                            callBack.onProgressSpeed(key, bytes);
                            callBack.onProgress(progress, key);
                        });
                    }
                }
            }
        };
        Request.Builder request = new Request.Builder().url(url).post(body);
        // A throwaway InternetCallback is built only to reuse its Cookie header, so the upload
        // carries the same login cookies as other server requests.
        request.header("Cookie", new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object msg) {
            }
        }.getReqHeader().get("Cookie"));
        String error;
        // The call is stored before execute so that stop can cancel it mid-request; a cancelled
        // call throws into the catch below.
        try (Response response = (call = client.newCall(request.build())).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (response.isSuccessful()) {
                // A success body that is not JSON throws into the catch and counts as a failed
                // attempt.
                final JSONObject json = new JSONObject(text);
                post(() -> callBack.onSuccess(json.optString("url"), key, json));
                return;
            }
            error = "上传失败 " + response.code();
        } catch (Exception e) {
            error = "上传失败 " + e.getMessage();
        }
        // After stop, no new attempt starts, and post drops the failure report below.
        if (retries > 0 && !stopped) {
            upload(callBack, retries - 1);
        } else {
            final String msg = error;
            post(() -> callBack.onFailed(key, msg));
        }
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            // The flag is checked on the main thread when each report runs, so reports queued
            // before stop are discarded too.
            if (!stopped) runnable.run();
        });
    }
}
