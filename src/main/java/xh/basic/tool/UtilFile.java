package xh.basic.tool;

import acore.tools.FileManager;

public class UtilFile {
    /** The app's folder on external storage, ending with a separator. */
    public static String getSDDir() {
        return FileManager.getSDDir();
    }
}
