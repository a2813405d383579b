/*
 * Keeps one shared registry of UploadQueue objects keyed by a long, so a queue can be stored and
 * later taken back out with removeQueue.
 */
package acore.logic.upload;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传管理，留存工作状态队列数据以便回查；
 */
public class UploadManager {

    private static volatile UploadManager instance = null;
    private Map<Long, UploadQueue> queues;

    private UploadManager() {
        queues = new HashMap<>();
    }

    public static UploadManager getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to other
        // threads.
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public void addQueue(long time, UploadQueue queue) {
        this.queues.put(time, queue);
    }

    public UploadQueue removeQueue(long time) {
        return queues.remove(time);
    }

}
