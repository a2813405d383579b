/*
 * Converts one file path into an AlbumFile on a background thread through a PathConversion built
 * once from the given filters, then passes the result to the Callback on the main thread.
 */
package com.norletix.task;

import android.content.Context;
import android.os.AsyncTask;

import com.norletix.entity.AlbumFile;
import com.norletix.impl.Filter;

public class PathConvertTask extends AsyncTask<String, Void, AlbumFile> {

    private Callback callback;

    private PathConversion conversion;

    public PathConvertTask(Context context, Callback callback, Filter<Long> sizeFilter, Filter<String> mimeFilter,
                           Filter<Long> durationFilter) {
        this.callback = callback;
        this.conversion = new PathConversion(sizeFilter, mimeFilter, durationFilter);
    }

    @Override
    protected void onPreExecute() {
        // Before read.
    }

    @Override
    protected AlbumFile doInBackground(String... params) {
        return convertPath(params);
    }

    @Override
    protected void onPostExecute(AlbumFile albumFile) {
        dispatchResult(albumFile);
    }

    /**
     * Only the first path passed to execute is converted and any others are ignored, so at least
     * one path must be given.
     */
    protected AlbumFile convertPath(String... params) {
        return conversion.convert(params[0]);
    }

    protected void dispatchResult(AlbumFile albumFile) {
        callback.onConvertCallback(albumFile);
    }

    public interface Callback {
        /**
         * Called when the conversion is finished.
         *
         * @param albumFile the result of albumFile.
         */
        void onConvertCallback(AlbumFile albumFile);

    }
}
