package acore.override.helper;

import android.view.View;

/**
 * isSuccess is passed as a String. Implementations forward both events to their current callback,
 * or skip them when none is set.
 */
public interface IHandleControlViewCallback {
    /**
     * 请求数据返回失败成功回调
     *
     * @param isSuccess 成功或者失败
     * @param isFirst   是否第一次进来
     */
    void handleViewLoadData(String isSuccess, boolean isFirst);

    /**
     * 点击事件的统一回调
     *
     * @param view   view
     * @param source 数据来源
     * @param action 动作 针对多状态
     * @param data   数据 可以用于扩展
     */
    void handleViewJumpEvent(View view, int source, String action, Object data);

}
