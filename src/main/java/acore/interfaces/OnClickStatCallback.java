/*
 * Callback that OnClickListenerStat's final onClick invokes after resolving names.
 */
package acore.interfaces;

import android.view.View;

/**
 * 点击事件，后续直接处理点击事件
 */

public interface OnClickStatCallback {

    void onClicked(View v);
}
