/*
 * Reports whether the current view can still scroll to the right.
 */
package amodule.home.interfaces;

/**
 * 功能：是否能向右滑动
 */
public interface CanScrollRightCallback {
    boolean canScrollRight();
}
