/*
 * Item-click listener base for RvListView that records page, module and view names from class
 * simple names at construction. On each item click it fills in a missing view name from the
 * clicked view, passes the view, holder and position to the subclass's onItemClicked, then logs
 * the recorded state in debug mode.
 */
package acore.interfaces;

import acore.override.QZApplication;
import acore.tools.Tools;
import acore.widget.rvlistview.RvListView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * 适用于{@link RvListView} ，
 */

public abstract class OnItemClickListenerRvStat implements OnItemClickListenerRvStatCallback, RvListView.OnItemClickListener {
    public static final String TAG = OnItemClickListenerRvStat.class.getSimpleName();
    /**
     * All four stay null when context is null, because the constructor assigns nothing then.
     */
    private String pageName, moduleName, viewName, dataObj;

    public OnItemClickListenerRvStat(Context context, View parent, String dataObj) {
        this(context, parent, null, dataObj);
    }

    /**
     * @param context 必填
     * @param parent 选填 若填写将作为moduleName（所在模块）
     * @param self 选填 若填写将作为viewName（控件命名），若不填写，将在回调方法onClicked中根据点击view命名
     * @param dataObj 选填 该控件的数据，绑定的数据是什么
     */
    public OnItemClickListenerRvStat(Context context, View parent, View self, String dataObj) {
        if (context != null) {
            this.pageName = context.getClass().getSimpleName();
            if (self != null) this.viewName = self.getClass().getSimpleName();
            if (parent != null) {
                String s = parent.getTag() == null ? "" : parent.getTag() + "";
                // The parent's class name with its non-empty tag appended, e.g. a FrameLayout
                // tagged "list" gives "FrameLayoutlist".
                this.moduleName = parent.getClass().getSimpleName() + (TextUtils.isEmpty(s) ? "" : parent.getTag() + "");
            }
            this.dataObj = dataObj;
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        Log.i(TAG, "onItemClick: ");
        // 尝试二次获取view name。
        if (TextUtils.isEmpty(viewName) && view != null) viewName = view.getClass().getSimpleName();
        // Set only on the first click with a non-null view; later items keep that name.
        onItemClicked(view, viewHolder, position);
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
