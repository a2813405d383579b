/*
 * Receives the jump events and load results that BasicView's handle methods forward.
 */
package acore.override.helper

import android.view.View

abstract interface ControlViewCallBack {
    fun viewJumpEventCallBack(view: View, layoutId: Int, url: String, data: Any)
    fun viewLoadDataCallBack(viewTarget: String, viewLoadState: Boolean)
}
