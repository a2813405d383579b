package acore.override.view

import android.content.Context
import android.util.AttributeSet

open class Module_X : ModuleBasicView {
    constructor(context: Context?, atts: AttributeSet, layoutId: Int) : super(context, atts, layoutId) {
        // ModuleBasicView's constructor has already called init(), so this second call runs the
        // override twice per construction.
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
