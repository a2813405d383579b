/*
 * Base fragment that loads its data lazily and relays view events outward. setUserVisibleHint
 * records visibility and, when visible, calls lazyLoad, which runs initData only once prepared is
 * true and dataLoaded is false. Load and jump events go to a dispatched ControlViewCallBack,
 * feature clicks go to a FunClickCallBack, and statistics go to a ThirdPartyStatisticsCallback.
 * Each relay is skipped while its callback is unset.
 */
package acore.override.fragment;

import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.override.activity.AbsBaseAllActivity;
import acore.override.helper.ControlViewCallBack;
import acore.override.helper.IDispatchControlViewCallback;
import acore.override.helper.IHandleControlViewCallback;

import amodule.home.interfaces.FunClickCallBack;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

public abstract class BaseFragment_Java extends Fragment
        implements IDispatchControlViewCallback, IHandleControlViewCallback {
    public final String tag = "tzy";
    protected FunClickCallBack funClickCallBack;
    protected ThirdPartyStatisticsCallback thirdPartyCallback;
    /**
     * Set in onAttach only when the host is an AbsBaseAllActivity; otherwise it stays null.
     */
    protected AbsBaseAllActivity activity;
    /**
     * 标志位，标志已经初始化完成。
     */
    protected boolean prepared = false;
    /**
     * fragment是否可见
     */
    protected boolean visible = false;
    /**
     * 是否已经加载
     */
    public boolean dataLoaded = false;
    protected String statisticsId = "";
    /**
     * fragment UI与Data交互回调 Activity与Fragment交互回调 等
     */
    protected ControlViewCallBack viewCallBack = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AbsBaseAllActivity) {
            activity = (AbsBaseAllActivity) context;
        }
    }

    /**
     * 监听fragment是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reads the hint back from super, so visible mirrors the stored value; the matching branch
        // runs on every call, even when the same value is set repeatedly.
        if (getUserVisibleHint()) {
            visible = true;
            onFragmentVisible();
        } else {
            visible = false;
            onFragmentInvisible();
        }
    }

    /**
     * 可见
     */
    protected void onFragmentVisible() {
        lazyLoad();
    }

    /**
     * 不可见
     */
    protected void onFragmentInvisible() {

    }

    protected void lazyLoad() {
        // Nothing in this class sets prepared or dataLoaded to true. A subclass sets prepared once
        // its views exist, and a visible hint that arrives before that loads nothing until
        // lazyLoad is called again. A subclass also sets dataLoaded after loading; otherwise
        // initData runs again on every visible hint.
        if (prepared && visible && !dataLoaded) {
            initData();
        }
    }

    protected abstract void initData();

    @Override
    public void dispatchControlViewCallback(ControlViewCallBack controlViewCallBack) {
        // Unlike the activity, no default callback is installed here, so events handled before
        // this call are dropped.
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

    public void handleFunClickCallBack(String funId, String funName) {
        // Feature clicks are ignored until setFunClickCallBack supplies a listener.
        if (funClickCallBack != null)
            funClickCallBack.funClick(funId, funName);
    }

    public void setFunClickCallBack(FunClickCallBack funClickCallBack) {
        this.funClickCallBack = funClickCallBack;
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback thirdPartyCallback) {
        this.thirdPartyCallback = thirdPartyCallback;
    }

    /**
     * 发送第三方的统计数据
     *
     * @param category 类别
     * @param eventID  事件id
     * @param pathNum  路径数值
     */
    protected void sendThirdPartyCount(String category, String eventID, String pathNum) {
        // Drops the count when no statistics callback has been set.
        if (thirdPartyCallback != null)
            thirdPartyCallback.onThirdPartyCount(category, eventID, pathNum);
    }
}
