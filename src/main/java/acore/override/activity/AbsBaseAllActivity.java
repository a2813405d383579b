/*
 * Base activity that forwards view load results and click or jump events to one replaceable
 * ControlViewCallBack. onCreate installs a do-nothing callback unless one was already supplied.
 * dispatchControlViewCallback swaps in a real one. The two handle methods relay to whichever
 * callback is current and drop the call when it is null.
 */
package acore.override.activity;

import acore.override.helper.ControlViewCallBack;
import acore.override.helper.IDispatchControlViewCallback;
import acore.override.helper.IHandleControlViewCallback;
import acore.override.load.LoadManager;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public class AbsBaseAllActivity extends AppCompatActivity
        implements IDispatchControlViewCallback, IHandleControlViewCallback {
    public LoadManager loadManager;
    protected ControlViewCallBack viewCallBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCallBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化通用回调监听
     */
    protected void initCallBack() {
        // Keeps a callback dispatched before onCreate, since only an empty slot gets the no-op
        // default; this makes early handle calls harmless.
        if (viewCallBack == null) {
            viewCallBack = new ControlViewCallBack() {
                @Override
                public void viewLoadDataCallBack(@NotNull String isSuccess, boolean isFirst) {
                }

                @Override
                public void viewJumpEventCallBack(@NotNull View view, int source, @NotNull String action, @NotNull Object data) {

                }
            };
        }
    }

    @Override
    public void dispatchControlViewCallback(ControlViewCallBack controlViewCallBack) {
        // Replaces any earlier callback, including the default; passing null makes both handle
        // methods silently do nothing.
        viewCallBack = controlViewCallBack;
    }

    @Override
    public void handleViewLoadData(String isSuccess, boolean isFirst) {
        if (viewCallBack != null) {
            viewCallBack.viewLoadDataCallBack(isSuccess, isFirst);
        }
    }

    @Override
    public void handleViewJumpEvent(View view, int source, String action, Object data) {
        if (viewCallBack != null) {
            viewCallBack.viewJumpEventCallBack(view, source, action, data);
        }
    }
}
