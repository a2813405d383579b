/*
 * Asks, on the current activity, whether video may play over mobile data, records a yes in the
 * static trafficAllowed flag and passes the answer to an optional OnHintCallback.
 */
package acore.logic;

import acore.override.QZApplication;
import acore.override.helper.XHActivityManager;

import android.support.annotation.Nullable;
import android.widget.Toast;

import com.dratalin.lbsvideo.R;
import com.xh.manager.DialogManager;
import com.xh.manager.ViewManager;
import com.xh.view.HButtonView;
import com.xh.view.TitleMessageView;

public class NetStateManager {

    /**
     * Set true by the confirm button and never reset in this file, so one yes lasts for the rest
     * of the process.
     */
    public static boolean trafficAllowed =false;

    @Nullable
    public static DialogManager showIgnoreNonWifiHint(final OnHintCallback callback) {
        final DialogManager dialog;
        // With no current activity, or one that is finishing, no dialog is built, null is returned
        // and the callback is never called.
        if (XHActivityManager.getInstance().getCurrentActivity() != null
                && !XHActivityManager.getInstance().getCurrentActivity().isFinishing()) {
            dialog = new DialogManager(XHActivityManager.getInstance().getCurrentActivity());
            ViewManager viewManager = new ViewManager(dialog);
            viewManager.setView(new TitleMessageView(XHActivityManager.getInstance().getCurrentActivity()).setText("非wifi环境，是否使用流量观看视频"));
            viewManager.setView(new HButtonView(XHActivityManager.getInstance().getCurrentActivity()).setNegativeText(R.string
                    .cancel, v -> {
                dialog.cancel();
                if (callback != null) callback.onResult(false);
            }).setPositiveText(R.string.sure, v -> {
                trafficAllowed =true;
                Toast.makeText(QZApplication.in(), "当前为非wifi环境，请注意流量消耗", Toast.LENGTH_SHORT).show();
                dialog.cancel();
                if (callback != null) callback.onResult(true);
            }));
            dialog.createDialog(viewManager);
            dialog.setCancelable(false);
            dialog.show();
        } else
            dialog = null;
        return dialog;
    }

    public interface OnHintCallback {
        void onResult(boolean isAllow);
    }

}
