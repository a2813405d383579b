package obtarel.basic.breakpoint;

import org.json.JSONObject;

/**
 * What an upload reports, on the main thread.
 */
public interface UploadListNetCallBack {
    /** progress in percent, 0 to 100. */
    void onProgress(double progress, String key);

    /** bytes sent so far. */
    void onProgressSpeed(String key, long uploadBytes);

    /** serverUrl: where the server now serves the file; serverData: its whole answer. */
    void onSuccess(String serverUrl, String key, JSONObject serverData);

    void onFailed(String key, String msg);
}
