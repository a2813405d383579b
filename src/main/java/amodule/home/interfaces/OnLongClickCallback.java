/*
 * Long-press callback that receives the pressed item's position and returns a boolean.
 */
package amodule.home.interfaces;

/**
 * 功能：长按事件回调
 */
public interface OnLongClickCallback {
    boolean onLongClick(int position);
}
