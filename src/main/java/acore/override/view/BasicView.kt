/*
 * Base RelativeLayout for content views, where each constructor inflates the given layout into the
 * view itself. Callers set requestType, actionUrl and params, then call initData, which sends the
 * request through ReqEncyptInternet. The response comes back through intenertCallBack into
 * handleData, which calls handleView, and subclasses override both. setViewText and setViewImage
 * bind child views, and image loads are tagged with their URL so that late results are dropped.
 * Jump and load events go to the single ControlViewCallBack registered through
 * dispatchControlViewCallback.
 */
package acore.override.view

import acore.override.helper.ControlViewCallBack
import acore.override.helper.IDispatchControlViewCallback
import acore.override.helper.IHandleControlViewCallback
import acore.tools.Tools
import acore.tools.ToolsDevice
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import obtarel.basic.InternetCallback
import obtarel.basic.LoadImage
import obtarel.basic.ReqEncyptInternet
import obtarel.basic.SubBitmapTarget
import com.bumptech.glide.request.animation.GlideAnimation
import com.dratalin.lbsvideo.R
import xh.basic.tool.UtilImage

/**
 * 该类中需要处理的是，view需要使用的公共方法和属性
 * 可以将该类当做一个view的基类实现
 */
open class BasicView : RelativeLayout, IDispatchControlViewCallback, IHandleControlViewCallback {

    //region protected logic relevant members
    var mContext: Context? = null

    /**
     * Stays null until dispatchControlViewCallback runs, and until then both handle methods drop
     * their events.
     */
    protected var mControlViewCallBack: ControlViewCallBack? = null
    //endregion

    //region logic relevant members 业务有关成员
    companion object {
        /**
         * loadNetData matches these by string equality, and because they are vars, reassigning one
         * changes the accepted code for every instance.
         */
        var REQUEST_GET_AEC = "1"
        var REQUEST_POST_AEC = "2"
        var REQUEST_GET_TWOENCRYPT = "4"
        var REQUEST_POST_TWOENCRYPT = "3"
    }
    //endregion

    //region init
    constructor(context: Context?, layoutId: Int) : super(context) {
        mContext = context
        initLayoutView(layoutId)
    }

    constructor(context: Context?, atts: AttributeSet, layoutId: Int) : super(context, atts) {
        mContext = context
        initLayoutView(layoutId)
    }

    fun initLayoutView(layoutId: Int) {
        val inflater = LayoutInflater.from(mContext)
        inflater.inflate(layoutId, this, true)
    }

    open fun init() {

    }
    //endregion

    //region basicview业务有关方法
    open fun initData() {
        loadData()
    }

    open fun handleView() {

    }

    /**
     * Gets msg.toString() from intenertCallBack, but this base version ignores the text and just
     * calls handleView, so subclasses override it to parse the response.
     */
    open fun handleData(reponseData: String) {
        handleView()
    }

    fun loadData() {
        loadNetData()
    }

    /**
     * setViewImage and getTarget read these: imgResource is the placeholder, imgLevel is the
     * LoadImage save type, and imgWidth, imgHeight and imgZoom go to UtilImage.setImgViewByWH.
     */
    var imgResource = R.drawable.i_nopic
    var roundImgPixels = 0
    var imgWidth = 0
    var imgHeight = 0
    var imgZoom = false
    var roundType = 1
    var imgLevel = "cache"
    open val TAG_ID = R.string.tag
    var scaleType = ImageView.ScaleType.CENTER_CROP

    //region view事件和交互有关
    /**
     * viewTarget用于记录view的标识
     */
    var viewTarget = ""
    /**
     * The default "0" matches no companion code, so loadNetData sends nothing until this is set.
     */
    var requestType = "0" // 决定loadNetData使用的请求方式
    var actionUrl = ""
    var params = ""
    open fun viewJumpEvent() {

    }
    //endregion

    //region 公共方法
    fun cacheData() {

    }

    open fun getCacheTime() {

    }

    open fun reloadData() {

    }
    //endregion

    //region network logic relevant methods and members
    var intenertCallBack: InternetCallback = object : InternetCallback() {
        override fun loaded(flag: Int, url: String?, msg: Any?) {
            // Flags below 50 are ignored, and a null msg reaches handleData as the string "null".
            if (flag >= 50) {
                handleData(msg.toString())
            }
        }
    }

    fun loadNetData() {
        if (REQUEST_GET_AEC == requestType) {
            ReqEncyptInternet.`in`().doGetEncyptAEC(actionUrl, params, intenertCallBack)
        } else if (REQUEST_POST_AEC == requestType) {
            ReqEncyptInternet.`in`().doPostEncyptAEC(actionUrl, params, intenertCallBack)
        } else if (REQUEST_POST_TWOENCRYPT == requestType) {
            ReqEncyptInternet.`in`().doPostEncypt(actionUrl, params, intenertCallBack)
        } else if (REQUEST_GET_TWOENCRYPT == requestType) {
            // Only this branch joins the URL and params into one string, so "a/b" and "x=1" give
            // "a/b?x=1".
            ReqEncyptInternet.`in`().doGetEncypt("$actionUrl?$params", intenertCallBack)
        }
    }
    //endregion

    //region view's methods
    fun setViewText(v: TextView?, value: String?) {
        if (v != null) {
            if (!TextUtils.isEmpty(value)) {
                v!!.text = value
                v!!.visibility = View.VISIBLE
            } else {
                v!!.visibility = View.GONE
            }
        }
    }

    fun setViewImage(v: ImageView?, value: String?) {
        // A null value hides the view, while a non-null value with a null view throws
        // NullPointerException.
        if (value == null) {
            if (v != null)
                v!!.visibility = View.GONE
        } else {
            if (v == null) {
                throw NullPointerException()
            } else {
                v!!.visibility = View.VISIBLE
                // Only http-prefixed URLs that differ from the stored tag start a reload, so
                // rebinding the same URL keeps the current image.
                if (value.indexOf("http") == 0 && (v!!.getTag(TAG_ID) == null || v!!.getTag(TAG_ID) != value)) {
                    if (v!!.id == R.id.auther_userImg ) {
                        roundImgPixels =  ToolsDevice.dp2px(context,500f)
                        v!!.setImageResource(R.drawable.bg_round_user_icon)
                    }else{
                        v!!.setImageResource(imgResource)
                    }
                    v!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    // Values under 10 characters keep the placeholder and store no tag, so binding
                    // them again repeats this branch.
                    if (value.length >= 10) {
                        v!!.setTag(TAG_ID, value)
                        if (context != null) {
                            LoadImage.with(context).load(value).setSaveType(imgLevel).build()?.into(getTarget(v, value))
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region image target
    fun getTarget(v: ImageView, url: String): SubBitmapTarget {
        return object : SubBitmapTarget() {
            override fun onResourceReady(bitmap: Bitmap?, animation: GlideAnimation<in Bitmap>) {
                // Drops the bitmap if the view's tag now holds another URL, as when a recycled
                // view was rebound before this load finished.
                val imageView = v.takeIf { url == v.getTag(TAG_ID) }
                if (imageView != null && bitmap != null) {
                    if (v.id == R.id.auther_userImg) {
                        v.scaleType = ImageView.ScaleType.CENTER_CROP
                        try {
                            v.setImageBitmap(Tools.toRoundBitmap(bitmap))
                        } catch (e: Throwable) {
                            v.setImageBitmap(bitmap)
                        }

                    } else {
                        // Replaces the CENTER_CROP set for the placeholder with this view's
                        // scaleType.
                        v.scaleType = scaleType
                        UtilImage.setImgViewByWH(v, bitmap, imgWidth, imgHeight, imgZoom)
                    }
                }
            }
        }
    }
    //endregion

    //region view callback
    override fun handleViewJumpEvent(view: View, layoutId: Int, url: String, data: Any) {
        if (null != mControlViewCallBack) {
            mControlViewCallBack!!.viewJumpEventCallBack(view, layoutId, url, data)
        }
    }

    override fun handleViewLoadData(viewTarget: String, viewLoadState: Boolean) {
        if (null != mControlViewCallBack)
            mControlViewCallBack!!.viewLoadDataCallBack(viewTarget, viewLoadState)
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    override fun dispatchControlViewCallback(callBack: ControlViewCallBack) {
        this.mControlViewCallBack = callBack
    }
    //endregion
}
