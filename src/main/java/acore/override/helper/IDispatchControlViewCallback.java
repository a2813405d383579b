/*
 * Lets a caller install the ControlViewCallBack that later handle calls forward to.
 */
package acore.override.helper;

public interface IDispatchControlViewCallback {
    void dispatchControlViewCallback(ControlViewCallBack controlViewCallBack);
}
