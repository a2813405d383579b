/*
 * Caches videos on disk by downloading each url once with OkHttp and writing two files per url
 * into one directory: the .mp4 body and a .pdl text record of the url and its byte range.
 * downloadVideo skips urls that are already downloading or already cached, tags each request with
 * the MD5 of its url so cancel can find it, and prunes the directory on the way in. One
 * process-wide instance shares downloadingUrls and activeCount between callers and OkHttp callback
 * threads; downloadVideo, its callbacks and cancel change them under the VideoCacheManager class
 * lock.
 */
package third.Video;

import acore.tools.FileManager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoCacheManager {
    public static final int MAX_DOWNLOADS = 5; // 同时下载的视频个数
    private static volatile VideoCacheManager sInstance = null;
    public final String videoCacheDir = FileManager.getSDVideoCacheDir();
    /**
     * Urls with a call in flight; a url stays here from downloadVideo until its callback ends or
     * cancel removes it, and this is what stops a second download of the same url.
     */
    ArrayList<String> downloadingUrls = new ArrayList<>();
    /**
     * Raised for each download started and lowered when it ends, whether by a cache hit, a failure
     * or a finished response.
     */
    int activeCount = 0;
    OkHttpClient httpClient;
    /**
     * Time of the last pruning pass in milliseconds; zero means no pass yet, so the first
     * cleanOverFile call always runs one.
     */
    private long lastCleanTime = 0;

    private VideoCacheManager() {
        // Keeps up to 2 idle connections for 30 seconds; a body read that stalls longer than 20
        // seconds fails with an IOException.
        httpClient = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(2, 30, TimeUnit.SECONDS))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Double-checked locking; because sInstance is volatile, the unlocked first check sees a fully
     * built instance.
     */
    public static VideoCacheManager instance() {
        if (sInstance == null) {
            synchronized (VideoCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoCacheManager();
                }
            }
        }
        return sInstance;
    }

    public void enqueue(String url) {
        if (!TextUtils.isEmpty(url) && !downloadingUrls.contains(url)) {
            downloadingUrls.add(url);
        }
        if (activeCount <= MAX_DOWNLOADS && !downloadingUrls.isEmpty()) {
        }
    }

    /**
     * Starts an asynchronous download of url unless it is empty, already in downloadingUrls, or
     * both of its cache files exist; it returns at once, and the file writing happens on an OkHttp
     * thread.
     */
    public void downloadVideo(final String url) {
        synchronized (VideoCacheManager.class) {
            cleanOverFile();
            if (TextUtils.isEmpty(url) || downloadingUrls.contains(url)) return;
            Log.i("VideoCache", "downloadVideo: " + url);
            downloadingUrls.add(url);
            activeCount++;
            String fileNameMp4 = buildFileName(url, ".mp4");
            String fileNamePdl = buildFileName(url, ".pdl");
            String t_cache_dir = ensureDirectory(videoCacheDir);
            final File fileMp4 = new File(t_cache_dir, fileNameMp4);
            final File filePdl = new File(t_cache_dir, fileNamePdl);
            // A url counts as cached only when both files are present, so the add and the count
            // above are undone before returning.
            if (fileMp4.exists() && filePdl.exists()) {
                downloadingUrls.remove(url);
                activeCount--;
                return;
            }
            // cancel matches calls by this tag, so both sides must compute it with the same MD5
            // method.
            Request request = new Request.Builder().url(url).tag(MD5(url)).build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    synchronized (VideoCacheManager.class) {
                        downloadingUrls.remove(url);
                        activeCount--;
                    }
                }

                // The .mp4 is written in 2048-byte chunks before the .pdl is created, so a .pdl
                // next to its .mp4 means the copy loop reached the end of the stream.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    FileOutputStream fos2 = null;
                    try {
                        is = response.body().byteStream();
                        // An error answer, such as not found, is no video: nothing is written.
                        if (!response.isSuccessful()) return;
                        fos = new FileOutputStream(fileMp4);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                        }
                        fos.flush();
                        long fileSize = response.body().contentLength();
                        // For a url U with a 1000-byte body the record is U, then FileSize=1000,
                        // then 0-1000, on separate CRLF lines; when the length is unknown,
                        // contentLength gives -1, so the record holds FileSize=-1 and 0--1.
                        String tag = url + "\r\n" + "FileSize=" + fileSize + "\r\n0-" + fileSize;
                        fos2 = new FileOutputStream(filePdl);
                        fos2.write(tag.getBytes());
                        fos2.flush();
                        Log.i("VideoCache", "onResponse: " + url);
                    } catch (Exception e) {
                        // A read or write that fails leaves no part of a video behind.
                        fileMp4.delete();
                    } finally {
                        // The url leaves downloadingUrls when the answer is done with, written or
                        // not.
                        synchronized (VideoCacheManager.class) {
                            downloadingUrls.remove(url);
                            activeCount--;
                        }
                        // Each stream is closed in its own try so that one failing close does not
                        // stop the others.
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos2 != null) fos2.close();
                        } catch (IOException e) {
                        }
                    }
                }
            });
        }
    }

    @NonNull
    private String buildFileName(@NonNull String url, @NonNull String suffix) {
        return url.replace("http://", "").replace("https://", "").replace("/", "-").replace("?", "-") + suffix;
    }

    /**
     * Returns when the directory cannot be listed. Otherwise it runs a pass when there are over
     * 100 entries, on the first call, or 30 seconds after the last pass. Each .mp4 and .pdl counts
     * as its own entry.
     */
    public void cleanOverFile() {
        File[] fs = new File(videoCacheDir).listFiles();
        if (fs == null) return;
        if (fs.length > 100 || lastCleanTime == 0
                || (System.currentTimeMillis() - lastCleanTime) >= 30 * 1000) {
            lastCleanTime = System.currentTimeMillis();
            if (fs.length > 60) {
                List<File> fileList = Arrays.asList(fs);
                // Oldest first, so the oldest files are the ones deleted.
                Collections.sort(fileList, (file, t1) -> Long.compare(file.lastModified(), t1.lastModified()));
                // Only entries beyond 60 are deleted, oldest first: 75 entries give deleteNum 15,
                // leaving the 60 newest.
                int deleteNum = fileList.size() - 60;
                for (int i = 0; i < deleteNum; i++) {
                    File file = fileList.get(i);
                    file.delete();
                }
            }
        }
    }

    /**
     * True only for a non-empty url whose .mp4 and .pdl both exist in videoCacheDir.
     */
    public boolean checkFileBothExit(String url) {
        boolean reval = false;
        if (!TextUtils.isEmpty(url)) {
            String fileNameMp4 = buildFileName(url, ".mp4");
            final File fileMp4 = new File(videoCacheDir, fileNameMp4);
            String fileNamePdl = buildFileName(url, ".pdl");
            final File filePdl = new File(videoCacheDir, fileNamePdl);
            if (!filePdl.exists() || !fileMp4.exists()) {
                reval = false;
            } else {
                reval = true;
            }
        }
        return reval;
    }

    /**
     * Deletes a .pdl left without its .mp4, as after a failed write; an .mp4 without its .pdl is
     * kept.
     */
    public void checkFileBothExitAndDelete(String url) {
        if (!TextUtils.isEmpty(url)) {
            String fileNameMp4 = buildFileName(url, ".mp4");
            final File fileMp4 = new File(videoCacheDir, fileNameMp4);
            String fileNamePdl = buildFileName(url, ".pdl");
            final File filePdl = new File(videoCacheDir, fileNamePdl);
            if (filePdl.exists() && !fileMp4.exists()) {
                filePdl.delete();
            }
        }
    }

    /**
     * Removes url from downloadingUrls and cancels every queued or running call whose tag equals
     * the url's MD5; a cancelled call still ends in its callback, which lowers activeCount.
     */
    public void cancel(String url) {
        if (!TextUtils.isEmpty(url)) {
            synchronized (VideoCacheManager.class) {
                downloadingUrls.remove(url);
            }
            for (Call call : httpClient.dispatcher().queuedCalls()) {
                if (MD5(url).equals(call.request().tag()))
                    call.cancel();
            }
            for (Call call : httpClient.dispatcher().runningCalls()) {
                if (MD5(url).equals(call.request().tag()))
                    call.cancel();
            }
        }
    }

    /**
     * Cancels every queued and running call of the client, whatever url it is for.
     */
    public void cancelAll() {
        if (httpClient != null) {
            for (Call call : httpClient.dispatcher().queuedCalls()) {
                call.cancel();
            }
            for (Call call : httpClient.dispatcher().runningCalls()) {
                call.cancel();
            }
        }
    }

    /**
     * Creates the cache directory if it is missing, then deletes every file in it and in its
     * subdirectories while keeping the directories themselves.
     */
    public void cleanCache() {
        File file = new File(videoCacheDir);
        if (!file.exists())
            file.mkdirs();
        if (file.exists() && file.isDirectory()) {
            for (File childFile : file.listFiles()) {
                if (childFile.isFile())
                    childFile.delete();
                else if (childFile.isDirectory())
                    cleanDirectory(childFile);
            }
        }
    }

    /**
     * Empties a directory tree of its files; returns at once for null or for a non-directory.
     */
    private void cleanDirectory(File file) {
        if (file == null || !file.isDirectory())
            return;
        for (File childFile : file.listFiles()) {
            if (childFile.isFile())
                childFile.delete();
            else if (childFile.isDirectory())
                cleanDirectory(childFile);
        }
    }

    /**
     * Returns the absolute path whatever mkdirs reports; mkdirs also returns false when the
     * directory already exists.
     */
    private String ensureDirectory(String directory) {
        File directoryFile = new File(directory);
        if (!directoryFile.mkdirs()) {
            try {
                directoryFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return directoryFile.getAbsolutePath();
    }

    /**
     * Empties the cache on a new thread, so the deletions do not run on the caller's thread.
     */
    public static void clean() {
        new Thread(() -> VideoCacheManager.instance().cleanCache()).start();
    }

    /**
     * Gives the MD5 of the value's default-charset bytes as lowercase hex; BigInteger drops
     * leading zeros, so the result can be shorter than 32 characters. If MD5 is unavailable, the
     * value itself is returned.
     */
    public String MD5(String value) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(value.getBytes());
            return new BigInteger(1, md5.digest()).toString(16);
        } catch (Exception e) {
            return value;
        }
    }
}
