/*
 * Callback that delivers the current video's data as a map of string fields.
 */
package amodule.home.interfaces;

import java.util.Map;

/**
 * 功能：当前视频数据回调
 */
public interface VideoShowDataCallBack {
    void getCurrentVideoData(Map<String, String> map);
}
