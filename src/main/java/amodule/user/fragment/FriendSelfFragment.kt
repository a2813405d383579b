/*
 * Shows another user's self-home page on top of BaseSelfHomeFragment, keyed by a user code. The
 * code goes from newInstance into the fragment arguments. During onCreateView it is copied into
 * outSideMap before the base class builds its view. Data then loads lazily through preLoad.
 */
package amodule.user.fragment

import amodule.home.fragment.BaseSelfHomeFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class FriendSelfFragment : BaseSelfHomeFragment() {
    companion object {
        /**
         * Stores the code under "userCode", the same key getCurrentBundle reads back.
         */
        fun newInstance(userCode: String): FriendSelfFragment {
            val contentFragment = FriendSelfFragment()
            val bundle = Bundle()
            bundle.putString("userCode", userCode)
            contentFragment.arguments = bundle
            return contentFragment
        }
    }

    override fun preLoad() {
        // Loads only once; after loadOver is set, later preloads do nothing.
        if (!loadOver) {
            initData()
        }
    }

    override fun onVisible() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        getCurrentBundle()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {
        super.initData()
        registerListToDetailMiddle()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun getCurrentBundle() {
        val arguments = arguments
        if (null != arguments) {
            // A missing "userCode" fails this non-null cast, so instances need the arguments set
            // by newInstance.
            outSideMap["userCode"] = arguments["userCode"] as String
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
