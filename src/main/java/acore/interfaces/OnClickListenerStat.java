/*
 * Click listener base that records page, module and view names taken from class simple names at
 * construction. It fills in a missing view name from the clicked view, hands the click to the
 * subclass's onClicked, then logs the recorded state when the app is in debug mode. Because
 * onClick is final, the naming and logging always wrap the subclass handler.
 */
package acore.interfaces;

import acore.override.QZApplication;
import acore.tools.Tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * 点击事件，自动统计，基类
 */
public abstract class OnClickListenerStat implements OnClickStatCallback, View.OnClickListener {
    public static final String TAG = OnClickListenerStat.class.getSimpleName();
    /**
     * All four stay null when context is null, because the constructor assigns nothing then;
     * toString then prints them as "null".
     */
    private String pageName, moduleName, viewName, dataObj;

    public OnClickListenerStat(Context context, View parent, String dataObj) {
        this(context, parent, null, dataObj);
    }

    /**
     * @param context 必填
     * @param parent 选填 若填写将作为moduleName（所在模块）
     * @param self 选填 若填写将作为viewName（控件命名），若不填写，将在回调方法onClicked中根据点击view命名
     * @param dataObj 选填 该控件的数据，绑定的数据是什么
     */
    public OnClickListenerStat(Context context, View parent, View self, String dataObj) {
        if (context != null) {
            this.pageName = context.getClass().getSimpleName();
            if (self != null) this.viewName = self.getClass().getSimpleName();
            if (parent != null) {
                String s = parent.getTag() == null ? "" : parent.getTag() + "";
                // The module name is the parent's class name with its non-empty tag appended, e.g.
                // a LinearLayout tagged "banner" gives "LinearLayoutbanner".
                this.moduleName = parent.getClass().getSimpleName() + (TextUtils.isEmpty(s) ? "" : parent.getTag() + "");
            }
            this.dataObj = dataObj;
        }
    }

    @Override
    public final void onClick(View v) {
        Log.i(TAG, "onClick: ");
        // 尝试二次获取view name。
        if (TextUtils.isEmpty(viewName) && v != null) {
            // Only filled once: later clicks on a different view keep the first name.
            viewName = v.getClass().getSimpleName();
        }
        onClicked(v);
        // Runs after onClicked, so the log reflects state after the subclass handled the click.
        logIfDebug();
    }

    private void logIfDebug() {
        if (Tools.isDebug(QZApplication.in())) logState();
    }

    private void logState() {
        Log.i(TAG, "debug: " + this.toString());
    }

    @Override
    public String toString() {
        return "OnClickListenerStat{" +
                "pageName='" + pageName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", viewName='" + viewName + '\'' +
                ", dataObj='" + dataObj + '\'' +
                '}';
    }
}
