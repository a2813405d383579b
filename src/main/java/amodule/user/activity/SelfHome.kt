/*
 * A BaseControl activity that shows a header layout above a grid list and fills the list with rows
 * for the selected navigation tab. onCreate builds the header, creates the adapter over
 * arrayDetailList, then calls initBaseData. handleNoModuleView puts a SelfHeaderTabView in the
 * header, and each tab selection clears arrayDetailList and passes the chosen NnvTitleBean to
 * setNnvData. The first selection creates the DataRequestContorl and wires load-more. Later
 * selections hand the new bean and outSideMap to the existing controller, whose new-list callback
 * appends rows and refreshes the adapter.
 */
package amodule.user.activity

import acore.interfaces.OnClickListenerStat
import acore.override.activity.BaseControl
import acore.tools.StringManager
import acore.widget.rvlistview.RvGridView
import acore.widget.rvlistview.RvListView

import amodule.home.helper.DataRequestContorl
import amodule.home.helper.NnvTitleBean
import amodule.user.adapter.AdapterSelf
import amodule.user.view.SelfHeaderTabView

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.dratalin.lbsvideo.R

class SelfHome : BaseControl() {
    var listView: RvGridView? = null
    var adapterSelf: AdapterSelf? = null
    var layoutHeader: LinearLayout? = null
    var headerTabView: SelfHeaderTabView? = null
    var nnvBean: NnvTitleBean? = null//nav的bean
    var dataRequestContorl: DataRequestContorl? = null
    var arrayDetailList: MutableList<Map<String, String>> = ArrayList()
    var outSideMap: MutableMap<String, String> = LinkedHashMap()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity("", 0, 0, 0, R.layout.a_self_home)
        initView()
    }

    private fun initView() {
        listView = findViewById(R.id.listView) as RvGridView
        // The header is built only if none exists, so getLineaerLayout and handleNoModuleView work
        // on the same instance.
        if (layoutHeader == null) {
            layoutHeader = LinearLayout(this)
            layoutHeader!!.orientation = LinearLayout.VERTICAL
        }
        listView!!.addHeaderView(layoutHeader!!)
        initData()
        initBaseData()

    }

    fun initData() {
        // The adapter is given arrayDetailList, which the tab callback clears and the new-list
        // callback appends to before notifyDataSetChanged.
        adapterSelf = AdapterSelf(this, arrayDetailList)
    }

    override fun getCacheTime() {

    }
    /**
     * Fills the inherited request fields with the user page API and a fixed userCode of 1.
     * outSideMap carries the same pair to the tab view and to later bean changes.
     */
    override fun loadOutSideData() {
        actionUrl = StringManager.API_USERPAGE_GETPAGEDATA
        params = "userCode=" + "1"
        requestType = "1"

        outSideMap["userCode"] = "1"
    }

    override fun getLineaerLayout(): LinearLayout? {
        return layoutHeader
    }

    override fun handleModuleView() {
        super.handleModuleView()
        adapterSelf!!.notifyDataSetChanged()

    }

    override fun handleNoModuleView() {

        // The tab view and its selection callback are created once and kept in headerTabView.
        if (headerTabView == null) {
            headerTabView = SelfHeaderTabView(this)
            headerTabView!!.setNavSelectCallBack(outSideMap, object : SelfHeaderTabView.NavSelectCallBack {
                override fun nowSelectNav(bean: NnvTitleBean?) {
                    // Clearing first drops the previous tab's rows, so the new tab's results
                    // replace them instead of being added after them.
                    arrayDetailList.clear()
                    nnvBean = bean
                    setNnvData()
                }
            })
        }
        if (layoutHeader != null)
            layoutHeader!!.addView(headerTabView)
    }

    fun setNnvData() {
        // On the first call the controller is built with the current bean, its callbacks are wired
        // and the list's load-more click is set up. Later calls only swap the bean.
        if (dataRequestContorl == null) {
            dataRequestContorl = DataRequestContorl(nnvBean)
            dataRequestContorl!!.setCallBack(object : DataRequestContorl.DataRequestContorlCallBack {
                override fun handlerArrayAllDetailList(arraylist: ArrayList<Map<String, String>>, isRefesh: Boolean?) {
                    // For the full-list callback only the progress bar is stopped; rows reach the
                    // adapter through the new-list callback.
                    loadManager.hideProgressBar()//停掉之前的刷新动画
                }

                override fun handlerArrayNewDetailList(arraylist: ArrayList<Map<String, String>>, isRefesh: Boolean?) {
                    arrayDetailList.addAll(arraylist as List<Map<String, String>>)
                    adapterSelf!!.notifyDataSetChanged()
                    loadManager.hideProgressBar()//停掉之前的刷新动画

                }

                override fun handlerLoadNextState(isNextLoad: Boolean?) {
                }

            })
            loadManager.setLoading(listView!! as RvListView, adapterSelf!!, true,
                    object : OnClickListenerStat(this,null,null) {

                        // Load-more clicks ask the controller for more data with
                        // loadForNet(false), skipped while no controller exists.
                        override fun onClicked(v: View?) {
                        if (dataRequestContorl != null) {
                            dataRequestContorl!!.loadForNet(false)
                        }

                        }
                    })
        } else {
            // Here outSideMap travels with the bean, while the first bean goes to the constructor
            // without it.
            dataRequestContorl!!.setNewBean(nnvBean, outSideMap)
        }

    }


    override fun onResume() {
        super.onResume()

    }


}
