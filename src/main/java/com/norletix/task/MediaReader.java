/*
 * Queries the MediaStore for pictures, videos or both, and turns each row into an AlbumFile,
 * disabling any that a filter catches. The getAll methods call read once for each content URI, and
 * then folders groups the result. getAllMedia merges both reads and sorts the merged list again
 * before grouping it.
 */
package com.norletix.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.norletix.entity.AlbumFile;
import com.norletix.entity.AlbumFolder;
import com.norletix.impl.Filter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the device's pictures and videos from the MediaStore, newest first, into folders: the
 * first holds them all, then one a bucket. A file the filters catch is shown but can't be chosen.
 */
public class MediaReader {
    private final Context context;
    private final Filter<Long> sizeFilter, durationFilter;
    private final Filter<String> mimeFilter;

    /**
     * A null filter disables nothing on its ground.
     */
    public MediaReader(Context context, Filter<Long> sizeFilter, Filter<String> mimeFilter, Filter<Long> durationFilter, boolean hasCamera) {
        this.context = context;
        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;
    }

    public ArrayList<AlbumFolder> getAllImage() {
        // The second argument marks the kind: 1 for pictures, 2 for videos, as in
        // AlbumFile.mediaType.
        return folders(read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
    }

    public ArrayList<AlbumFolder> getAllVideo() {
        return folders(read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2));
    }

    public ArrayList<AlbumFolder> getAllMedia() {
        // Each read comes back newest first, but the two lists joined together are not, so the
        // merged list is sorted again.
        ArrayList<AlbumFile> files = read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        files.addAll(read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2));
        Collections.sort(files, new Comparator<AlbumFile>() {
            @Override
            public int compare(AlbumFile a, AlbumFile b) {
                // Comparing b before a puts larger add dates first: dates 300 and 100 give the 300
                // file first. The sort is stable, so on equal dates pictures stay ahead of videos.
                return Long.compare(b.getAddDate(), a.getAddDate());
            }
        });
        return folders(files);
    }

    private ArrayList<AlbumFile> read(Uri uri, int mediaType) {
        ArrayList<AlbumFile> files = new ArrayList<>();
        // read takes each value by its column index, so this order matters; only videos have index
        // 6, the duration.
        String[] columns = mediaType == 2
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // try-with-resources closes the cursor. A null cursor skips the loop and gives an empty
        // list.
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                AlbumFile file = new AlbumFile();
                file.setPath(cursor.getString(0));
                file.setName(cursor.getString(1));
                file.setMimeType(cursor.getString(2));
                file.setAddDate(cursor.getLong(3));
                file.setSize(cursor.getLong(4));
                file.setBucketName(cursor.getString(5));
                file.setMediaType(mediaType);
                if (mediaType == 2) file.setDuration(cursor.getLong(6));
                // A file that any filter matches is kept but disabled, so the picker still shows
                // it. The duration filter applies only to videos.
                if ((sizeFilter != null && sizeFilter.filter(cursor.getLong(4)))
                        || (mimeFilter != null && mimeFilter.filter(cursor.getString(2)))
                        || (mediaType == 2 && durationFilter != null && durationFilter.filter(file.getDuration())))
                    file.setEnable(false);
                files.add(file);
            }
        }
        return files;
    }

    private static ArrayList<AlbumFolder> folders(ArrayList<AlbumFile> files) {
        // The first folder gathers every file and starts checked.
        AlbumFolder all = new AlbumFolder("全部");
        all.setChecked(true);
        // A LinkedHashMap keeps buckets in the order they first appear, so with newest-first input
        // the bucket holding the newest file comes first.
        Map<String, AlbumFolder> buckets = new LinkedHashMap<>();
        for (AlbumFile file : files) {
            all.getAlbumFiles().add(file);
            // Files with no bucket name share one folder under the empty name.
            String bucket = file.getBucketName() == null ? "" : file.getBucketName();
            if (!buckets.containsKey(bucket)) buckets.put(bucket, new AlbumFolder(bucket));
            // The same AlbumFile object sits in both the first folder and its bucket folder, so
            // checking it in one shows in the other.
            buckets.get(bucket).getAlbumFiles().add(file);
        }
        ArrayList<AlbumFolder> folders = new ArrayList<>();
        folders.add(all);
        folders.addAll(buckets.values());
        return folders;
    }
}
