package com.norletix.mediascanner;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.norletix.impl.ScannerListener;

import java.util.LinkedList;
import java.util.List;

/**
 * Scans batches of paths one batch at a time. Batches queue up while a connection is open.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    private ScannerListener listener;

    private MediaScannerConnection connection;
    private String[] pendingPaths;
    private LinkedList<String[]> queue = new LinkedList<>();

    private int completedCount = 0;

    public MediaScanner(Context context) {
        // Uses the application context, so the connection does not hold an Activity.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    @Deprecated
    public MediaScanner(Context context, ScannerListener listener) {
        this(context);
        this.listener = listener;
    }

    /**
     * Whether scan service is connected.
     *
     * @return {@code true} in the operation, {@code false} otherwise.
     */
    public boolean isRunning() {
        return connection.isConnected();
    }

    /**
     * Scans
     *
     * @param filePath that need to scan.
     */
    public void scan(String filePath) {
        scan(new String[]{filePath});
    }

    /**
     * Scans
     *
     * @param filePaths that need to scan.
     */
    public void scan(List<String> filePaths) {
        scan(filePaths.toArray(new String[filePaths.size()]));
    }

    /**
     * Scans
     *
     * @param filePaths that need to scan.
     */
    public synchronized void scan(String[] filePaths) {
        // Null or empty arrays are ignored and do not queue a batch.
        if (filePaths != null && filePaths.length > 0) {
            queue.add(filePaths);
            startNextScan();
        }
    }

    /**
     * Start next time scanning.
     */
    private synchronized void startNextScan() {
        // A new batch starts only when no batch is pending and not connected. Otherwise it waits
        // for the current batch to finish.
        if (pendingPaths == null && !isRunning() && queue.size() > 0) {
            pendingPaths = queue.remove(0);
            connection.connect();
        }
    }

    /**
     * Service connected.
     */
    @Override
    public synchronized void onMediaScannerConnected() {
        // Runs only after connect(), which is called only with pendingPaths set.
        for (String filePath : pendingPaths) {
            // Get mime type.
            String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(filePath);
            // A path with no known extension gives a null MIME type.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
            connection.scanFile(filePath, mimeType);
        }
    }

    /**
     * Scanned.
     */
    @Override
    public synchronized void onScanCompleted(String path, Uri uri) {
        if (listener != null)
            listener.oneComplete(path, uri);
        completedCount++;

        // The batch ends when the completions received equal its path count. Each path must report
        // exactly once.
        if (completedCount == pendingPaths.length) {
            // Disconnects first, so isRunning() is false and startNextScan can take the next
            // batch.
            connection.disconnect();
            if (listener != null)
                listener.allComplete(pendingPaths);
            completedCount = 0;
            pendingPaths = null;
            startNextScan(); // Schedule.
        }
    }
}
