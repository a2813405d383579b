/*
 * Callback for reporting a count to a third-party statistics service by name.
 */
package acore.interfaces;

/**
 * 第三方统计回调。
 *
 */

public interface ThirdPartyStatisticsCallback {

    void onThirdPartyCount(String pageName, String moduleName, String viewName);
}
