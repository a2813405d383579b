/*
 * Callback fired to remove data, given the removal parameters as a string map.
 */
package amodule.home.interfaces;

import java.util.Map;

/**
 * 功能：删除数据回调
 */
public interface OnRemoveDataCallback {
    void onRemoveData(Map<String, String> params);
}
