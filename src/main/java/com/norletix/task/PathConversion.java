/*
 * Builds an AlbumFile for one file path without asking the media store. It fills in the name, the
 * title, the parent folder's name, a mime type taken from the extension, the size, and the current
 * time as both added and modified dates. The size, mime and duration filters each disable the file
 * when they return true, and a video is opened with MediaPlayer to read its duration and frame
 * size. It blocks on file and media access, so it belongs on a worker thread.
 */
package com.norletix.task;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.norletix.entity.AlbumFile;
import com.norletix.impl.Filter;

import java.io.File;

public class PathConversion {

    private Filter<Long> sizeFilter;
    private Filter<String> mimeFilter;
    private Filter<Long> durationFilter;

    public PathConversion(Filter<Long> sizeFilter, Filter<String> mimeFilter, Filter<Long> durationFilter) {
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;
    }

    @NonNull
    @WorkerThread
    public AlbumFile convert(String path) {
        File file = new File(path);
        String fileName = file.getName();

        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(path);
        albumFile.setName(fileName);
        // Remove the extension.
        String title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        albumFile.setTitle(title);
        albumFile.setBucketName(file.getParentFile().getName());
        // Get mime type.
        String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(path);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionFromUrl);
        albumFile.setMimeType(mimeType);
        long currentTimeMillis = System.currentTimeMillis();
        albumFile.setAddDate(currentTimeMillis);
        albumFile.setModifyDate(currentTimeMillis);
        albumFile.setSize(file.length());

        // 0 means neither type. "video/mp4" gives 2 and "image/png" gives 1, and a type containing
        // both words ends as 1 because the image test runs last.
        int mediaType = 0;
        if (!TextUtils.isEmpty(mimeType)) {
            if (mimeType.contains("video"))
                mediaType = 2;
            if (mimeType.contains("image"))
                mediaType = 1;
        }
        albumFile.setMediaType(mediaType);

        // Enforce the size filter.
        if (sizeFilter != null && sizeFilter.filter(file.length()))
            albumFile.setEnable(false);

        // Enforce the mime type filter.
        if (mimeFilter != null && mimeFilter.filter(mimeType))
            albumFile.setEnable(false);

        // Perform a video measurement.
        if (mediaType == 2) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                albumFile.setDuration(mediaPlayer.getDuration());
                albumFile.setWidth(mediaPlayer.getVideoWidth());
                albumFile.setHeight(mediaPlayer.getVideoHeight());
            } catch (Exception ignored) {
            } finally {
                mediaPlayer.release();
            }

            // Enforce the duration filter.
            if (durationFilter != null && durationFilter.filter(albumFile.getDuration()))
                albumFile.setEnable(false);
        }
        return albumFile;
    }
}
