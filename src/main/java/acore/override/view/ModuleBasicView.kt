/*
 * Adds a component name, a statistics id and a statistics callback to BasicView, plus a
 * setData(map) hook with an empty body. Both constructors call the overridable init() after the
 * layout is inflated.
 */
package acore.override.view

import acore.interfaces.ThirdPartyStatisticsCallback
import android.content.Context
import android.util.AttributeSet

open class ModuleBasicView : BasicView {

    var componentsName = ""

    open fun setData(map: Map<String, String>) {

    }

    open var statisticsId: String? = null
    open var thirdPartyStatisticsCallback: ThirdPartyStatisticsCallback? = null

    override fun init() {

    }

    //region config Constructor
    constructor(context: Context?, layoutId: Int) : super(context, layoutId) {
        init()
    }

    constructor(context: Context?, atts: AttributeSet, layoutId: Int) : super(context, atts, layoutId) {
        init()
    }
//endregion
}
