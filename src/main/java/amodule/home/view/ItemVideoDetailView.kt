/*
 * Shows one home grid item whose title and caption come from a component data request keyed by a
 * video id, over a randomly colored background. setData fills the inherited request fields and
 * calls initData. handleData keeps the raw response, and handleView parses it into the text views
 * and recolors the image.
 */
package amodule.home.view

import acore.override.view.IndividuationBasicView
import acore.tools.StringManager
import amodule.main.Main
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dratalin.lbsvideo.R
import java.util.Random

class ItemVideoDetailView(context: Context?) : IndividuationBasicView(context, R.layout.item_home_grid_view) {
    var image: ImageView? = null
    var title: TextView? = null
    var desc: TextView? = null
    var netData: String = ""
    var tempMap: Map<String, String>? = null
    var videoId = ""
    var reponseData: String = ""

    init {
        init()
    }

    /**
     * Binds the child views that later methods dereference with !!, so it must run first; the init
     * block calls it.
     */
    override fun init() {
        image = findViewById(R.id.item_image)as ImageView
        title = findViewById(R.id.item_title_tv) as TextView
        desc = findViewById(R.id.item_desc_tv) as TextView


        //获取随机颜色
        setRandom(image!!)
    }

    fun setData(position: Int, map: Map<String, String>) {
        this.videoId = map[""]!!
        actionUrl = StringManager.API_COMPONENTS_GETDATA
        params = "style=1&className=InfoComponents&funcName=getInfoData&svCode=$videoId"
        requestType = "1"
        initData()
    }

    override fun handleView() {
        super.handleView()
        setVisibility(View.VISIBLE)
        setReponseData()

        //获取随机颜色
        setRandom(image!!)
    }

    override fun handleData(reponseData: String) {
        // Stored before delegating so setReponseData, called from handleView, can read it.
        this.reponseData = reponseData
        super.handleData(reponseData)
    }

    /** 返回数据 */
    fun setReponseData() {
        // Parses two levels: the info value of the first map is parsed again, giving desc for the
        // title and a userInfo map whose nickName fills the caption.
        if (!TextUtils.isEmpty(reponseData)) {
            netData = StringManager.getFirstMap(reponseData)["info"]!!
            if (!TextUtils.isEmpty(netData)) {
                tempMap = StringManager.getFirstMap(netData)
                if (tempMap != null && tempMap!!.size > 0) {
                    title!!.text = tempMap!!["desc"]
                    Log.i(Main.logTag, "item:::" + tempMap!!["desc"])

                    desc!!.text = StringManager.getFirstMap(tempMap!!["userInfo"])["nickName"]
                }
            }
        }
    }

    fun setRandom(imageview: ImageView) {
        val r = Random()
        var R = Integer.toHexString(r.nextInt(256)).toUpperCase()
        var G = Integer.toHexString(r.nextInt(256)).toUpperCase()
        var B = Integer.toHexString(r.nextInt(256)).toUpperCase()

        // Pads one-digit hex, e.g. 10 gives A then 0A, so the color string is #RRGGBB.
        R = if (R.length == 1) "0$R" else R
        G = if (G.length == 1) "0$G" else G
        B = if (B.length == 1) "0$B" else B

        val color = "#$R$G$B"

        imageview.setBackgroundColor(Color.parseColor(color))
    }
}
