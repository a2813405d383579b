/*
 * Checks FileManager's key-value store and its file helpers against the Robolectric app's storage.
 */
package acore.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sharedValuesAreKeptAndMissingOnesAreEmpty() {
        // A key never saved reads back as an empty string, not null.
        assertEquals("", FileManager.loadShared(context, "test", "key"));
        FileManager.saveShared(context, "test", "key", "value");
        FileManager.saveShared(context, "test", Collections.singletonMap("other", "2"));
        assertEquals("value", FileManager.loadShared(context, "test", "key"));
        assertEquals("2", FileManager.loadShared(context, "test", "other"));
        FileManager.saveSharedNewData(context, "test", "day", "3");
        assertEquals("3", FileManager.loadShared(context, "test", "day"));
        // saveSharedNewData replaced the whole store, so the earlier key is gone.
        assertEquals("", FileManager.loadShared(context, "test", "key"));
    }

    @Test
    public void filesAreWrittenAppendedMeasuredAndDeleted() {
        String dir = FileManager.getSDCacheDir();
        String path = dir + "a/b.txt";
        assertEquals("", FileManager.readFile(path));
        FileManager.saveFileToCompletePath(path, "12345", false);
        // false writes afresh and true appends: "12345" then "678" gives 8 bytes.
        FileManager.saveFileToCompletePath(path, "678", true);
        assertEquals("12345678", FileManager.readFile(path));
        assertTrue(FileManager.fileExists(path));
        // The last argument picks the unit: 1 gives bytes, here "8.00B", and 3 gives megabytes,
        // shown with two decimals.
        assertEquals("8.00B", FileManager.getFileOrFolerSize(dir, 1));
        // Deleting the folder a removes the file inside it, leaving the cache folder at zero.
        FileManager.delDirectoryOrFile(dir + "a");
        assertFalse(FileManager.fileExists(path));
        assertEquals("0.00MB", FileManager.getFileOrFolerSize(dir, 3));
    }
}
