package xh.basic;

/**
 * Settings of the basic library, set once at start (see test.TestConf).
 */
public class BasicConf {
    public static String sdDirName = "", fileDirName = "", encoding = "UTF-8";
    public static String allTag = "", defaultTag = "", imgTag = "", networkTag = "";
    public static String mainHost = "", netEncoding = "UTF-8", hostIpConfig = "";
    public static boolean useDefaultDns = true, showLog = false, mainHostEnabled = false;
    /** Timeouts in milliseconds. */
    public static int readTimeout = 20 * 1000, connectTimeout = 6 * 1000, requestTimeout = 20 * 1000;
    /** Intervals in seconds. */
    public static int cacheSeconds = 15 * 60, refreshSeconds = 15 * 60, retrySeconds = 5 * 60;
}
