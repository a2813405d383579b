/*
 * Loads device media grouped into folders on a background thread and hands the folders to a
 * Callback on the main thread. readMedia builds a MediaReader from the filters and the camera
 * flag, picks image, video or combined reading by media type, then marks as checked the files
 * passed to execute. Matched items are also appended to the selectedFiles list given to the
 * constructor, so the caller's list is filled in place.
 */
package com.norletix.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norletix.entity.AlbumFile;
import com.norletix.entity.AlbumFolder;
import com.norletix.entity.MediaType;
import com.norletix.impl.Filter;

import java.util.ArrayList;
import java.util.List;

public class MediaReadTask extends AsyncTask<ArrayList<AlbumFile>, Void, ArrayList<AlbumFolder>> {

    private Context context;
    private MediaType mediaType;
    private Callback callback;

    private List<AlbumFile> selectedFiles;

    private Filter<Long> sizeFilter;
    private Filter<String> mimeFilter;
    private Filter<Long> durationFilter;

    private boolean hasCamera;

    /**
     * Media reading task.
     */
    public MediaReadTask(Context context, MediaType mediaType, Callback
            callback, List<AlbumFile> selectedFiles, Filter<Long> sizeFilter, Filter<String> mimeFilter,
                         Filter<Long> durationFilter, boolean hasCamera) {
        this.context = context;
        this.mediaType = mediaType;
        this.callback = callback;

        this.selectedFiles = selectedFiles;

        this.sizeFilter = sizeFilter;
        this.mimeFilter = mimeFilter;
        this.durationFilter = durationFilter;

        this.hasCamera = hasCamera;
    }

    @Override
    protected void onPreExecute() {
        // Before read.
    }

    @Override
    protected ArrayList<AlbumFolder> doInBackground(ArrayList<AlbumFile>... params) {
        return readMedia(params);
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumFolder> albumFolders) {
        dispatchResult(albumFolders);
    }

    protected void dispatchResult(ArrayList<AlbumFolder> albumFolders) {
        // Called from onPostExecute, so this runs on the main thread, and the callback given to
        // the constructor must not be null.
        callback.onScanCallback(albumFolders);
    }

    @SafeVarargs
    protected final ArrayList<AlbumFolder> readMedia(ArrayList<AlbumFile>... params) {
        MediaReader mediaReader = new MediaReader(context, sizeFilter, mimeFilter, durationFilter, hasCamera);
        ArrayList<AlbumFolder> albumFolderList;
        switch (mediaType) {
            case IMAGE: {
                albumFolderList = mediaReader.getAllImage();
                break;
            }
            case VIDEO: {
                albumFolderList = mediaReader.getAllVideo();
                break;
            }
            // Any media type other than IMAGE and VIDEO falls through to reading all media.
            default: {
                albumFolderList = mediaReader.getAllMedia();
                break;
            }
        }

        // Mark the have selected.
        ArrayList<AlbumFile> selectedAlbumFiles = params[0];
        // Only the first argument to execute is used, and only the first folder's files are
        // searched. Each selected file is compared by equals against every item, so 2 selected
        // files and 100 items take 200 comparisons. A selected file equal to several items checks
        // and adds each of them.
        if (selectedAlbumFiles != null && selectedAlbumFiles.size() > 0) {
            List<AlbumFile> all = albumFolderList.get(0).getAlbumFiles();
            for (AlbumFile selected : selectedAlbumFiles) {
                for (int i = 0; i < all.size(); i++) {
                    AlbumFile item = all.get(i);
                    if (selected.equals(item)) {
                        item.setChecked(true);
                        selectedFiles.add(item);
                    }
                }
            }
        }
        return albumFolderList;
    }

    public interface Callback {
        /**
         * Called when scanning is finished.
         *
         * @param result the result of scanning.
         */
        void onScanCallback(ArrayList<AlbumFolder> result);

    }
}
