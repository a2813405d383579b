package com.xh.deleget;

/**
 * Told when a view joins and leaves its window.
 */
public interface ViewLifecycleDelegate {
    void onViewAttachedWindow();

    void onViewDetachedFromWindow();
}
