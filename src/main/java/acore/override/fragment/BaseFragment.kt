/*
 * Base fragment that loads data lazily once it is visible and relays control-view events.
 * setUserVisibleHint records visibility and calls onVisible or onInvisible, and onVisible calls
 * preLoad. preLoad runs initData only when isPrepared and isFragmentVisible are true and loadOver
 * is false; the two flags isPrepared and loadOver are left for subclasses to set. The fragment
 * also stores one ControlViewCallBack and forwards load and jump events to it, doing nothing while
 * none is stored.
 */
package acore.override.fragment

import acore.override.activity.AbsBaseAllActivity
import acore.override.helper.ControlViewCallBack
import acore.override.helper.IDispatchControlViewCallback
import acore.override.helper.IHandleControlViewCallback

import amodule.home.helper.FragmentBean
import amodule.home.interfaces.FunClickCallBack
import amodule.home.interfaces.GetCanScrollRightCallback

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Fragment 基类
 */
abstract class BaseFragment : Fragment(), IDispatchControlViewCallback, IHandleControlViewCallback {
    /**
     * Set in onAttach; a host activity that is not an AbsBaseAllActivity makes the cast throw
     * ClassCastException.
     */
    var mAct:AbsBaseAllActivity? = null
    /**标志Fragment已经初始化完成第一次网络获取数据 */
    open var isPrepared:Boolean = false
    /** 标志view是否可见 **/
    var isFragmentVisible = false
    /** 只获取第一次数据 */
    var loadOver = false
    var fragmentBean: FragmentBean? = null
    var funClickCallBack:FunClickCallBack? = null
    var getCanScrollRightCallback:GetCanScrollRightCallback? = null
    /** 用于控件回调 */
    protected var controlViewCallBack : ControlViewCallBack? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mAct = getActivity() as AbsBaseAllActivity?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * 根据可见性回调 onVisible / onInvisible
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // userVisibleHint holds the value just passed to super, so each call runs exactly one of
        // onVisible or onInvisible.
        if (userVisibleHint) {
            isFragmentVisible = true
            onVisible()
        } else {
            isFragmentVisible = false
            onInvisible()
        }
    }

    /**
     * 可视方法 子类实现
     */
    open fun onVisible() {
        preLoad()
    }
    /**
     * 不可视化
     */
    open fun onInvisible() {}

    /**
     * 预加载 原理：延迟加载
     */
    open fun preLoad() {
        // If the fragment turns visible before isPrepared is true, nothing loads here, and preLoad
        // has to be called again after isPrepared is set. Since loadOver is never set in this
        // class, initData runs on every switch to visible unless a subclass sets loadOver.
        if (isPrepared && isFragmentVisible && !loadOver) {
            initData()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化数据操作
     */
    abstract fun initData()
    /**
     * 预留刷新接口
     */
    open fun refresh(){

    }
    override fun dispatchControlViewCallback(callBack: ControlViewCallBack) {
        // Replaces any earlier callback, so events go to only the most recently dispatched
        // receiver.
        this.controlViewCallBack = callBack
    }

    override fun handleViewLoadData(Viewtarget: String, viewLoadState: Boolean) {
        // With no callback dispatched, load-state events are dropped silently; handleViewJumpEvent
        // below does the same for jump events.
        if (this.controlViewCallBack != null) {
            this.controlViewCallBack?.viewLoadDataCallBack(Viewtarget, viewLoadState)
        }
    }

    override fun handleViewJumpEvent(view: View, layoutId: Int, url: String, data: Any) {
        if (this.controlViewCallBack != null) {
            this.controlViewCallBack?.viewJumpEventCallBack(view, layoutId, url , data)
        }
    }
}
