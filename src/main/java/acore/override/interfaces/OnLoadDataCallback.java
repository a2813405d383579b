/*
 * Reports whether a load succeeded, together with its typed result data.
 */
package acore.override.interfaces;

public interface OnLoadDataCallback<T> {
    void onLoadData(boolean isSuccess, T data);
}
