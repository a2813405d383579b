package acore.override.activity;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import acore.override.helper.ControlViewCallBack;
import acore.override.load.LoadManager;

/**
 * Base of the activities in Main's tabs: a BaseActivity whose content sits in a RelativeLayout
 * (getRl()) that also holds the loadManager's bars.
 */
public class MainBaseActivity extends BaseActivity {

    /** Hands what the fragments and views report on to this activity's dispatched callback. */
    protected final ControlViewCallBack controlViewCallBack = new ControlViewCallBack() {
        @Override
        public void viewLoadDataCallBack(@NonNull String isSuccess, boolean isFirst) {
            handleViewLoadData(isSuccess, isFirst);
        }

        @Override
        public void viewJumpEventCallBack(@NonNull View view, int source, @NonNull String action, @NonNull Object data) {
            handleViewJumpEvent(view, source, action, data);
        }
    };
    protected final ControlViewCallBack mControlViewCallBack = controlViewCallBack;

    /** Level 1: a publish or a login that closes the screens above the main one stops at its tabs. */
    public MainBaseActivity() {
        setLevel(1);
    }

    @Override
    public void setContentView(int layoutResID) {
        RelativeLayout container = new RelativeLayout(this);
        LayoutInflater.from(this).inflate(layoutResID, container, true);
        super.setContentView(container);
        setRl(container);
        loadManager = new LoadManager(this, container);
    }

    /** The content is built: the loading bar goes. */
    protected void onCreateFinished() {
        loadManager.hideProgressBar();
    }
}
