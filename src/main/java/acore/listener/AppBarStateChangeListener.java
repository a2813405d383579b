/*
 * Turns AppBarLayout offset updates into three states and calls onStateChanged only when the state
 * actually changes.
 */
package acore.listener;

import android.support.design.widget.AppBarLayout;

/**
 * Lifecycle of AppbarLayout
 */

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset partway through the range produces no callback.
     */
    private State state = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        if (i == 0) {
            if (state != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            state = State.IDLE;
        }

    }

    /**
     * @param appBarLayout from monitor.
     * @param state Appbarlay lifecycle include State.COLLAPSED,State.IDLE and State.EXPANDED.
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
