/*
 * A home fragment that loads its data lazily: preLoad calls initData only when the view is
 * prepared, the fragment is visible and loading has not yet finished.
 */
package amodule.home.fragment

class SelfDetailFragment : BaseSelfHomeFragment() {

    override fun preLoad() {
        if (isPrepared && isFragmentVisible && !loadOver)
            initData()
    }

    override fun onVisible() {
        super.onVisible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val tag_user = "garretix_user"
        fun newInstance(): SelfDetailFragment {
            return SelfDetailFragment()
        }
    }
}
