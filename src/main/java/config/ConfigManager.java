/*
 * Holds the app's remote key/value configuration as a lazily created singleton. On first use it
 * parses the file cached at CONFIG_PATH into configMap. updateConfigData fetches fresh config over
 * the network. On success it replaces the map and overwrites the same file, so the next launch
 * starts from the latest response. Lookups read only the in-memory map and fall back to an empty
 * string.
 */
package config;

import acore.tools.FileManager;
import acore.tools.StringManager;

import android.text.TextUtils;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import java.util.Map;

public class ConfigManager {
    /**
     * The field is volatile so the double-checked locking in instance() never hands out a partly
     * built object.
     */
    private static volatile ConfigManager instance = null;
    public static final String KEY_VERSION_UPDATE = "versionUpdate";
    public static final String KEY_GOOD_COMMENT = "goodComment";
    public static final String KEY_DIVERSION = "diversion";
    private static final String CONFIG_PATH = FileManager.getDataDir() + "OLConfig";
    private Map<String, String> configMap;

    public static ConfigManager instance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    private ConfigManager() {
        initData();
    }

    private void initData() {
        String configData = FileManager.readFile(CONFIG_PATH).trim();
        configMap = StringManager.getFirstMap(configData);
    }

    public void updateConfigData() {

        ReqEncyptInternet.in().doGetEncyptAEC(StringManager.API_APP_CONFIG, "", new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object returnObj) {
                // Only callback flags of 50 or above are treated as a loaded response; any other
                // flag keeps the current map and file.
                if (flag >= 50) {
                    Map<String, String> map = StringManager.getFirstMap(returnObj);
                    // When the response has no "data" entry, an empty string is parsed and saved
                    // in place of the previous config.
                    String data = "";
                    if (map.get("data") != null) {
                        data = map.get("data");
                    }
                    setConfigMap(data);
                    saveConfigToFile(data);
                }
            }
        });
    }

    private void setConfigMap(String data) {
        configMap = StringManager.getFirstMap(data);
    }

    private void saveConfigToFile(String data) {
        FileManager.saveFileToCompletePath(CONFIG_PATH, data, false);
    }

    public void getConfigByKey(String key, OnLoadConfigByKeyCallback callback) {
        if (callback != null) {
            // The callback runs at once on the caller's thread with the cached value; it does not
            // wait for updateConfigData.
            callback.onLoad(getConfigByKey(key));
        }
    }

    public String getConfigByKey(String key) {
        // An empty key, a map that is not yet set, or an absent key all return "" rather than
        // null.
        return !TextUtils.isEmpty(key) && configMap != null && configMap.containsKey(key) ? configMap.get(key) : "";
    }

    public interface OnLoadConfigByKeyCallback {
        void onLoad(String value);
    }
}
