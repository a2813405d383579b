/*
 * Fills the shared BasicConf settings for the test setup: storage directories, UTF-8 encoding, log
 * tags, network timeouts, the main host and cache timings.
 */
package test;

import android.content.Context;

import xh.basic.BasicConf;

public class TestConf extends BasicConf {
    public static String testName = "xh_test";

    public static void init(Context context) {
        sdDirName = "/xhbasic";
        fileDirName = "/jar.xh.basic.test/file";
        encoding = "UTF-8";
        // With useDefaultDns set to true here, the hostIpConfig branch at the end of init is
        // skipped.
        useDefaultDns = true;
        showLog = false;
        allTag = "xh_all";
        defaultTag = "xh_default";
        imgTag = "xh_img";
        networkTag = "xh_network";
        readTimeout = 20 * 1000;
        connectTimeout = 6 * 1000;
        requestTimeout = 20 * 1000;

        mainHost = "www.sample.example";
        mainHostEnabled = true;

        netEncoding = "UTF-8";

        // 15 * 60 gives 900, so cache and refresh share one value and retry gets 300.
        cacheSeconds = 15 * 60;
        refreshSeconds = 15 * 60;
        retrySeconds = 5 * 60;
        // Fixed host-to-IP table, only set when the default DNS is not used
        if (!useDefaultDns) {
            hostIpConfig = "{'apis.sample.example':[{'ip':'203.0.113.10','weight':100}],'apis.other.example':[{'ip':'203.0.113.20','weight':100}]}";
        }
    }
}
