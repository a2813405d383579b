/*
 * Single no-argument hook; the failure carries no reason or data.
 */
package acore.override.interfaces;

/**
 * 加载失败的数据监听刷新
 */
public interface OnLoadFailedCallback {
    void onFaild();
}
