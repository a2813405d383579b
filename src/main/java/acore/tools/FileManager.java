/*
 * Wraps shared preferences, the app's data and external folders, and file and asset reading and
 * writing. Each read returns "" and each save returns null on an IOException instead of throwing.
 * Text is read and written as UTF-8. Paths from the folder methods end with a separator, so a file
 * name can be appended directly.
 */
package acore.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;
import java.util.Map;

import acore.override.QZApplication;

/**
 * Shared preferences, files and assets.
 */
public class FileManager {

    /** The value saved under key, or "" when there is none. */
    public static Object loadShared(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveShared(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveShared(Context context, String fileName, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet())
            editor.putString(entry.getKey(), entry.getValue());
        editor.apply();
    }

    /** Saves the value as the only one in the file: what was there before is dropped. */
    public static void saveSharedNewData(Context context, String fileName, String key, String value) {
        // SharedPreferences applies clear before the puts of the same editor, whatever the call
        // order, so the new value survives.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().putString(key, value).apply();
    }

    /** The app's own data folder, ending with a separator. */
    public static String getDataDir() {
        return QZApplication.in().getFilesDir().getAbsolutePath() + File.separator;
    }

    /** The app's folder on external storage (or its data folder without one), ending with a separator. */
    public static String getSDDir() {
        File dir = QZApplication.in().getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable. The data folder
        // is used then.
        return dir == null ? getDataDir() : dir.getAbsolutePath() + File.separator;
    }

    public static String getSDCacheDir() {
        return mkdirs(getSDDir() + "cache" + File.separator);
    }

    public static String getSDVideoCacheDir() {
        return mkdirs(getSDCacheDir() + "video" + File.separator);
    }

    private static String mkdirs(String path) {
        // The result of mkdirs is not checked. The path is returned even if the folder could not
        // be made.
        new File(path).mkdirs();
        return path;
    }

    /** The file's text, or "" when it can't be read. */
    public static String readFile(String path) {
        // A missing file gives "". For example, AppCommon then falls back to the asset copy of the
        // rules.
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String getFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readStream(in);
        } catch (IOException e) {
            return "";
        }
    }

    private static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads in 8192-byte chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Makes the parent folders first. With append false, any old content is replaced. Returns the
     * file, or null on an IOException.
     */
    public static File saveFileToCompletePath(String path, String data, boolean append) {
        File file = new File(path);
        if (file.getParentFile() != null)
            file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            writer.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean fileExists(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    public static void delDirectoryOrFile(String path) {
        delete(new File(path));
    }

    /**
     * Children are deleted before the folder itself, because File.delete does not remove a folder
     * that still has content.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    public static long getFileSize(File file) {
        File[] children = file.listFiles();
        // listFiles is null for a plain file or an unreadable folder. The first counts its length,
        // the second counts 0.
        if (children == null)
            return file.isFile() ? file.length() : 0;
        long size = 0;
        for (File child : children)
            size += getFileSize(child);
        return size;
    }

    /** The size of a file or folder as text with its unit: B (unit 1), KB (2), MB (3) or GB (4). */
    public static String getFileOrFolerSize(String path, int unit) {
        double size = getFileSize(new File(path));
        for (int i = 1; i < unit; i++)
            size /= 1024;
        // Locale.US keeps a dot as the decimal mark. For example, 3145728 bytes with unit 3 is
        // divided by 1024 twice, giving "3.00MB". A unit outside 1 to 4 throws on the array index.
        return String.format(Locale.US, "%.2f", size) + new String[]{"B", "KB", "MB", "GB"}[unit - 1];
    }
}
