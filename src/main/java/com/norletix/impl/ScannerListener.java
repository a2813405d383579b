package com.norletix.impl;

import android.net.Uri;

/**
 * oneComplete runs once per file; allComplete runs once per batch passed to scan.
 */
public interface ScannerListener {
    /**
     * Single file scan is complete.
     *
     * @param path file path.
     * @param uri  file uri.
     */
    void oneComplete(String path, Uri uri);

    /**
     * All files scan are complete.
     *
     * @param paths the scan to the file path.
     */
    void allComplete(String[] paths);
}
