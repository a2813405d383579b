/*
 * Listener for reply button clicks, which receives the reply details as a ReplayParam.
 */
package amodule.home.interfaces;

import amodule.home.params.ReplayParam;

/**
 * 功能：回复按钮点击监听回调
 */
public interface OnReplayClickListeren {
    void onReplayClick(ReplayParam param);
}
