/*
 * BasicView subclass whose two constructors call init() once the base constructor has inflated the
 * layout. Every override only delegates to BasicView, so its behaviour matches the base until a
 * further subclass overrides these hooks.
 */
package acore.override.view

import android.content.Context
import android.util.AttributeSet

open class IndividuationBasicView : BasicView {
    constructor(context: Context?, atts: AttributeSet, layoutId: Int) : super(context, atts, layoutId) {
        init()
    }

    constructor(context: Context?, layoutId: Int) : super(context, layoutId) {
        init()
    }

    override fun init() {
        super.init()
    }

    override fun initData() {
        super.initData()
    }

    override fun handleView() {
        super.handleView()
    }

    override fun getCacheTime() {
        super.getCacheTime()
    }

    override fun viewJumpEvent() {
        super.viewJumpEvent()
    }

    override fun reloadData() {
        super.reloadData()
    }
}
