/*
 * Uploads one UploadData at a time through a BreakPointControl and tracks whether it is FREE,
 * RUNNING or PAUSE. taskStart checks the item, builds a new control and an inner listener bound to
 * that item, then starts the upload through taskResume. The inner listener passes progress to the
 * owner's listener. When the upload finishes, it sets the task FREE and reports end or reset
 * through the registered callbacks, which UploadQueue uses to update the item and start the next
 * one. Pause, resume and cancel act on the current control.
 */
package acore.logic.upload;

import android.content.Context;
import android.text.TextUtils;

import obtarel.basic.breakpoint.BreakPointControl;
import obtarel.basic.breakpoint.BreakPointUploadManager;
import obtarel.basic.breakpoint.UploadListNetCallBack;

import org.json.JSONObject;

/**
 * 上传任务
 */
public class UploadTask {

    /* 默认最大重试数量 */
    private static final int DEFAULT_MAX_RETRY_COUNT = 3;

    /**
     * Handed to each new BreakPointControl in taskStart, so a change only applies from the next
     * start.
     */
    private int maxRetryCount = DEFAULT_MAX_RETRY_COUNT;
    private Context context;
    private BreakPointControl breakPointControl;
    /**
     * callBack is the owner's listener, given once at construction. netCallBack is rebuilt on
     * every taskStart and passed to the control.
     */
    private UploadListNetCallBack callBack;
    private UploadListNetCallBack netCallBack;
    private OnResetCallback resetCallback;
    private OnResumeCallback resumeCallback;
    private OnPauseCallback pauseCallback;
    private OnEndCallback endCallback;
    private OnCannelCallback cannelCallback;
    private UploadData data;
    /**
     * FREE marks the task as available to UploadQueue.acquireTask and makes the inner listener
     * drop late results.
     */
    private TaskState state = TaskState.FREE;

    UploadTask(Context context, UploadListNetCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * 开始任务
     *
     * @param data 需要上传的数据
     */
    public synchronized void taskStart(UploadData data) {
        // Bad input is reported through onFailed without storing the item or changing the task
        // state.
        if (data == null) {
            notifyFailed("", "data数据为null");
            return;
        }
        String path = data.getUrl();
        if (TextUtils.isEmpty(path)) {
            notifyFailed("", "url为null");
            return;
        }
        String type = data.getType();
        // Only the two type constants of BreakPointUploadManager are accepted. A null type fails
        // this check instead of throwing.
        if (!BreakPointUploadManager.FIRST_UPLOAD_TYPE.equals(type) && !BreakPointUploadManager.SECOND_UPLOAD_TYPE.equals(type)) {
            notifyFailed(path, "不支持上传类型");
            return;
        }
        this.data = data;
        // A fresh control on every start, so later pause, resume and cancel calls act on this
        // item's upload.
        breakPointControl = new BreakPointControl(context, path, path, type);
        breakPointControl.setRetryNum(maxRetryCount);
        netCallBack = new UploadListNetCallBack() {
            // Captures the item, so end and reset report the item this listener was made for even
            // after this.data moves on.
            final UploadData taskData = data;

            @Override
            public void onProgress(double pro, String serverPath) {
                if (callBack != null) {
                    callBack.onProgress(pro, serverPath);
                }
            }

            @Override
            public void onProgressSpeed(String path, long lastRead) {
                if (callBack != null) {
                    callBack.onProgressSpeed(path, lastRead);
                }
            }

            @Override
            public void onSuccess(String serverPath, String path, JSONObject serverData) {
                // Results that arrive once the task is FREE, after a cancel or an earlier finish,
                // are ignored.
                if (isFree()) {
                    return;
                }
                // FREE is set first, so the queue can hand this task the next item while the
                // callbacks run.
                state = TaskState.FREE;
                if (callBack != null) {
                    callBack.onSuccess(serverPath, path, serverData);
                }
                if (endCallback != null) {
                    endCallback.onEnd(taskData);
                }
            }

            @Override
            public void onFailed(String path, String msg) {
                if (isFree()) {
                    return;
                }
                // A failure while paused sends the item back through reset instead of ending it,
                // so it is not marked UPLOADED. Otherwise the failure ends the item like a success
                // would.
                if (isPause()) {
                    if (resetCallback != null) {
                        resetCallback.onReset(taskData);
                    }
                } else {
                    if (endCallback != null) {
                        endCallback.onEnd(taskData);
                    }
                }
                state = TaskState.FREE;
                notifyFailed(path, msg);
            }
        };
        // taskResume does the actual start and sets RUNNING.
        taskResume();
    }

    private void notifyFailed(String path, String msg) {
        if (callBack != null) {
            callBack.onFailed(path, msg);
        }
    }

    //恢复操作都是手动操作，通知控制状态
    public void taskResume() {
        // Does nothing before a successful taskStart. It restarts the control with the same
        // netCallBack, so the upload continues for the same item.
        if (breakPointControl != null) {
            state = TaskState.RUNNING;
            breakPointControl.start(netCallBack);
            if (resumeCallback != null) {
                resumeCallback.onResume(data);
            }
        }
    }

    //暂停操作都是手动操作，通知控制状态
    public void taskPause() {
        // Pausing needs a control and a task that is not FREE, so a finished or cancelled task
        // stays FREE.
        if (breakPointControl != null && !isFree()) {
            state = TaskState.PAUSE;
            breakPointControl.stop();
            if (pauseCallback != null) {
                pauseCallback.onPause(data);
            }
        }
    }

    //取消操作都是手动操作，进行清理
    public void taskCancel() {
        if (breakPointControl != null) {
            // FREE is set before stop, so any success or failure the control reports afterwards is
            // ignored by the isFree checks.
            state = TaskState.FREE;
            breakPointControl.stop();
            if (cannelCallback != null) {
                cannelCallback.onCannel(data);
            }
        }
    }

    public boolean isFree() {
        return TaskState.FREE == state;
    }

    public boolean isRunning() {
        return TaskState.RUNNING == state;
    }

    public boolean isPause() {
        return TaskState.PAUSE == state;
    }

    public int getMaxRetryCout() {
        return maxRetryCount;
    }

    public void setMaxRetryCout(int maxRetrys) {
        maxRetryCount = maxRetrys;
    }

    public void setOnResetCallback(OnResetCallback callback) {
        this.resetCallback = callback;
    }

    public void setOnResumeCallback(OnResumeCallback callback) {
        this.resumeCallback = callback;
    }

    public void setOnPauseCallback(OnPauseCallback callback) {
        this.pauseCallback = callback;
    }

    public void setOnEndCallback(OnEndCallback callback) {
        this.endCallback = callback;
    }

    public void setOnCannelCallback(OnCannelCallback callback) {
        this.cannelCallback = callback;
    }

    /**
     * 任务状态
     */
    enum TaskState {
        FREE, RUNNING, PAUSE
    }

    /**
     * 失败回调，自动方式触发
     */
    public interface OnResetCallback {
        /**
         * 失败返回，用以最后更新
         *
         * @param data 数据
         */
        void onReset(UploadData data);
    }

    /**
     * 继续回调，手动方式触发
     */
    public interface OnResumeCallback {
        /**
         * 继续上传，可以用于外部处理通知
         *
         * @param data 数据
         */
        void onResume(UploadData data);
    }

    /**
     * 暂停回调，手动方式触发
     */
    public interface OnPauseCallback {
        /**
         * 暂停上传，可以用于外部处理通知
         *
         * @param data 数据
         */
        void onPause(UploadData data);
    }

    /**
     * 结束回调，自动方式触发
     */
    public interface OnEndCallback {
        /**
         * 上传结束，可以用于外部状态更新，成功失败都会处理
         *
         * @param data 数据
         */
        void onEnd(UploadData data);
    }

    /**
     * 取消回调，手动方式触发
     */
    public interface OnCannelCallback {
        /**
         * 取消上传，可以用于外部处理通知
         *
         * @param data 数据
         */
        void onCannel(UploadData data);
    }
}
