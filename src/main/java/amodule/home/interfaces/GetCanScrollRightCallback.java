/*
 * Callback through which a CanScrollRightCallback instance is passed to its receiver.
 */
package amodule.home.interfaces;

/**
 * 功能：获取是否能向右滑动的回调
 */
public interface GetCanScrollRightCallback {
    void getCanScrollRightCallback(CanScrollRightCallback canScrollRightCallback);
}
