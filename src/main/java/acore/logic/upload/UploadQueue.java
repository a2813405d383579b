/*
 * Runs a list of UploadData items through a bounded pool of UploadTask workers, three by default.
 * startUpload hands items to tasks until the pool is full. When a task reports success or failure,
 * startNextUpload gives that task the next PREUPLOAD item. The resume, pause, end and cancel
 * callbacks each task sends back here update the matching item's state and are then passed on to
 * the listeners set on the queue. When every item is UPLOADED, the queue-end callback fires.
 * mIsStart and mIsPause decide what start, pause, resume and cancel do.
 */
package acore.logic.upload;

import android.content.Context;
import android.support.annotation.NonNull;

import acore.logic.upload.UploadTask.OnCannelCallback;
import acore.logic.upload.UploadTask.OnEndCallback;
import acore.logic.upload.UploadTask.OnPauseCallback;
import acore.logic.upload.UploadTask.OnResetCallback;
import acore.logic.upload.UploadTask.OnResumeCallback;
import obtarel.basic.breakpoint.UploadListNetCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 上传队列
 */
public class UploadQueue implements OnResetCallback, OnResumeCallback, OnPauseCallback, OnEndCallback, OnCannelCallback {

    private static final int DEFAULT_MAX_TASKS = 3;
    /**
     * Limits how many UploadTask objects acquireTask will create; once the pool reaches this size,
     * free tasks are reused and no more are made.
     */
    private int maxTasks = DEFAULT_MAX_TASKS;
    /**
     * Items stay in insertion order; startUpload and findPendingData scan from the front, so
     * earlier items upload first.
     */
    private ArrayList<UploadData> uploadDataList;
    private ArrayList<UploadTask> uploadTasks;
    private Context mContext;
    private UploadListNetCallBack callBack;
    private OnResumeCallback resumeCallback;
    private OnPauseCallback pauseCallback;
    private OnEndCallback endCallback;
    private OnCannelCallback cannelCallback;
    private OnQueueEndCallback queueEndCallback;
    /**
     * mIsStart is set by the first startUpload and cleared by cannelUpload; mIsPause only changes
     * while the queue is started.
     */
    private boolean mIsStart = false;
    private boolean mIsPause = false;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public UploadQueue(Context context) {
        uploadDataList = new ArrayList<>();
        uploadTasks = new ArrayList<>();
        mContext = context;
    }

    /**
     * Appends items without checking for duplicates; null or empty input is ignored. Items added
     * after the start are picked up as tasks finish.
     */
    public void addUploadData(List<UploadData> dataList) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int count = dataList.size();
        for (int i = 0; i < count; i++) {
            uploadDataList.add(dataList.get(i));
        }
    }

    // 未开始上传时开始上传，以及手动调起resume操作时继续上传，其他情况无处理
    public void startUpload() {
        // On the first call, walks the items, skips UPLOADED ones and starts each of the others on
        // a task until none is free. With 5 pending items and maxTasks 3, items 0 to 2 start and
        // the loop breaks at item 3. Items 3 and 4 wait for startNextUpload. Each started item
        // becomes UPLOADING through the task's resume callback into onResume.
        if (!mIsStart) {
            mIsStart = true;
            int size = uploadDataList.size();
            for (int i = 0; i < size; i++) {
                UploadData data = uploadDataList.get(i);
                if (UploadState.UPLOADED == data.getState()) {
                    continue;
                }
                UploadTask task = acquireTask();
                if (task == null) {
                    break;
                } else {
                    task.taskStart(data);
                }
            }
        } else if (mIsPause) {
            resumeUpload();
        }
    }

    //暂停操作都是手动操作，通知控制状态
    public void pauseUpload() {
        // Tasks that are FREE ignore taskPause, so only work in progress is stopped.
        if (mIsStart && !mIsPause) {
            mIsPause = true;
            for (UploadTask task : uploadTasks) {
                task.taskPause();
            }
        }
    }

    // 恢复操作都是手动操作，通知控制状态
    public void resumeUpload() {
        if (mIsStart && mIsPause) {
            mIsPause = false;
            for (UploadTask task : uploadTasks) {
                task.taskResume();
            }
        }
    }

    //取消操作都是手动操作，进行清理
    public void cannelUpload() {
        // After a start, cancelling stops every task and resets both flags but keeps both lists.
        // The next startUpload then reuses the now FREE tasks and restarts every item not yet
        // UPLOADED. Before a start, both lists are emptied.
        if (mIsStart) {
            for (UploadTask task : uploadTasks) {
                task.taskCancel();
            }
            mIsStart = false;
            mIsPause = false;
        } else {
            uploadDataList.clear();
            uploadTasks.clear();
        }
    }

    /**
     * 获取可用任务，任务由大小限制，会出现没有任务可用的情况
     */
    private UploadTask acquireTask() {
        UploadTask task = null;
        // Once the pool is full, returns the first FREE task or null. With maxTasks 3 and three
        // RUNNING tasks, null comes back and nothing new starts.
        if (uploadTasks.size() >= maxTasks) {
            for (UploadTask it : uploadTasks) {
                if (it.isFree()) {
                    task = it;
                    break;
                }
            }
        } else {
            task = createTask();
        }
        return task;
    }

    @NonNull
    private UploadTask createTask() {
        // Each task reports to this listener. It forwards progress, and on success or failure
        // tries to start the next item before telling the outer listener. Failures that arrive
        // while the queue is paused are not forwarded.
        UploadTask task = new UploadTask(mContext, new UploadListNetCallBack() {
            @Override
            public void onProgress(double pro, String serverPath) {
                notifyProgress(pro, serverPath);
            }

            @Override
            public void onProgressSpeed(String path, long lastRead) {
                notifyProgressSpeed(path, lastRead);
            }

            @Override
            public void onSuccess(String serverPath, String path, JSONObject serverData) {
                // UploadTask marks itself FREE before calling here, so acquireTask can give this
                // same task the next item.
                startNextUpload();
                notifySuccess(serverPath, path, serverData);
            }

            @Override
            public void onFailed(String path, String msg) {
                startNextUpload();
                if (!mIsPause) {
                    notifyFailed(path, msg);
                }
            }
        });
        task.setOnResumeCallback(UploadQueue.this);
        task.setOnPauseCallback(UploadQueue.this);
        task.setOnEndCallback(UploadQueue.this);
        task.setOnCannelCallback(UploadQueue.this);
        uploadTasks.add(task);
        return task;
    }

    private void startNextUpload() {
        // Nothing new starts while paused. Only PREUPLOAD items are chosen, so items that are
        // uploading or paused are never restarted here. The item is marked UPLOADING before its
        // task starts.
        if (!mIsPause) {
            UploadTask task = acquireTask();
            UploadData data = findPendingData();
            if (task != null && data != null) {
                data.setState(UploadState.UPLOADING);
                task.taskStart(data);
            }
        }
    }

    private UploadData findPendingData() {
        UploadData data = null;
        for (UploadData it : uploadDataList) {
            if (UploadState.PREUPLOAD == it.getState()) {
                data = it;
                break;
            }
        }
        return data;
    }

    @Override
    public void onReset(UploadData data) {
        // Putting the item back to PREUPLOAD lets findPendingData choose it again.
        updateState(data, UploadState.PREUPLOAD);
    }

    @Override
    public void onResume(UploadData data) {
        updateState(data, UploadState.UPLOADING);
        if (resumeCallback != null) {
            resumeCallback.onResume(data);
        }
    }

    @Override
    public void onPause(UploadData data) {
        updateState(data, UploadState.UPLOADPAUSE);
        if (pauseCallback != null) {
            pauseCallback.onPause(data);
        }
    }

    @Override
    public void onEnd(UploadData data) {
        // A successful upload and a failure outside a pause both end here, so UPLOADED means
        // finished either way. The completion check runs after the listener has been told.
        updateState(data, UploadState.UPLOADED);
        if (endCallback != null) {
            endCallback.onEnd(data);
        }
        notifyIfAllUploaded();
    }

    @Override
    public void onCannel(UploadData data) {
        // Cancelling leaves the item's state unchanged; the event is only passed on.
        if (cannelCallback != null) {
            cannelCallback.onCannel(data);
        }
    }

    private void updateState(UploadData data, UploadState state) {
        int index = -1;
        if (data != null && uploadDataList != null && !uploadDataList.isEmpty()) {
            // indexOf relies on UploadData.equals; if the item is not found, the index stays -1
            // and nothing changes.
            index = uploadDataList.indexOf(data);
        }
        if (index >= 0) {
            uploadDataList.get(index).setState(state);
        }
    }

    private void notifyProgress(double pro, String serverPath) {
        if (callBack != null) {
            callBack.onProgress(pro, serverPath);
        }
    }

    private void notifyProgressSpeed(String path, long lastRead) {
        if (callBack != null) {
            callBack.onProgressSpeed(path, lastRead);
        }
    }

    private void notifySuccess(String serverPath, String path, JSONObject serverData) {
        if (callBack != null) {
            callBack.onSuccess(serverPath, path, serverData);
        }
    }

    private void notifyFailed(String path, String msg) {
        if (callBack != null) {
            callBack.onFailed(path, msg);
        }
    }

    private void notifyIfAllUploaded() {
        if (isAllUploaded()) { // 通知全部上传完成
            if (queueEndCallback != null) {
                queueEndCallback.onQueueEnd();
            }
        }
    }

    private boolean isAllUploaded() {
        // An empty list counts as all uploaded. The check only runs from onEnd, so it happens
        // after an item has just been marked UPLOADED.
        boolean b = true;
        for (UploadData data : uploadDataList) {
            if (UploadState.UPLOADED != data.getState()) {
                b = false;
                break;
            }
        }
        return b;
    }

    public void setEndCallback(OnQueueEndCallback callback) {
        this.queueEndCallback = callback;
    }

    public void setCallBack(UploadListNetCallBack callBack) {
        this.callBack = callBack;
    }

    public void setOnResumeCallback(OnResumeCallback resumeCallback) {
        this.resumeCallback = resumeCallback;
    }

    public void setOnPauseCallback(OnPauseCallback pauseCallback) {
        this.pauseCallback = pauseCallback;
    }

    public void setOnEndCallback(OnEndCallback endCallback) {
        this.endCallback = endCallback;
    }

    public void setOnCannelCallback(OnCannelCallback cannelCallback) {
        this.cannelCallback = cannelCallback;
    }

    //相关回调
    public interface OnQueueEndCallback {
        void onQueueEnd();
    }

    public int getMaxTasks() {
        return maxTasks;
    }

    public void setMaxTasks(int maxTasks) {
        // Takes effect at the next acquireTask. Lowering it below the current pool size removes no
        // tasks; it only stops new ones from being created.
        this.maxTasks = maxTasks;
    }
}
