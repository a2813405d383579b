/*
 * Extension point over ModuleBasicView whose overrides only call their super versions, so it
 * behaves like ModuleBasicView. A subclass that overrides init() here has it called once, after
 * the layout is inflated.
 */
package acore.override.view

import android.content.Context
import android.util.AttributeSet

open class Module_X : ModuleBasicView {
    // ModuleBasicView's constructors call init().
    constructor(context: Context?, atts: AttributeSet, layoutId: Int) : super(context, atts, layoutId)

    constructor(context: Context?, layoutId: Int) : super(context, layoutId)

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
