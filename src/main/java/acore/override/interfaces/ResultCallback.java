package acore.override.interfaces;

/**
 * 使用场景是返回成功/失败
 */
public interface ResultCallback {
    /**
     * 结果回调
     *
     * @param isSuccess 是否成功
     */
    void onResult(boolean isSuccess, String msg);
}
