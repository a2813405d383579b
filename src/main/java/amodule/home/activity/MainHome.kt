/*
 * Runs a two-page home screen in a ViewPager: a list page and an address-detail page, which the
 * inner adapter builds from the FragmentBean ids in homeLists. Selecting a page updates
 * nowPosition, records statistics on a move from page 0 to page 1, and shows or hides the main tab
 * bar. The adapter tracks the primary page as a FragmentLifecycle, so activity resume, pause and
 * destroy reach that page and page switches pause and resume fragments. Login and logout notices
 * set needRefresh, which the next onResume turns into a refresh of every BaseHomeTowListFragment.
 * Fragments call back through FunClickCallBack to switch pages or open a URL.
 */
package amodule.home.activity

import acore.logic.AllPopDialogHelper
import acore.logic.AppCommon
import acore.logic.ThirdPartyStatisticsHelper
import acore.override.activity.MainBaseActivity
import acore.override.fragment.EmptyFragment
import acore.override.helper.IObserver
import acore.override.helper.ObserverManager
import acore.override.interfaces.FragmentLifecycle
import acore.override.interfaces.RefreshCallback
import acore.widget.viewpager.CustomViewPager
import amodule.address.fragment.AddressDetailFragment
import amodule.address.fragment.AddressSearchFragment
import amodule.home.fragment.BaseHomeTowListFragment
import amodule.home.fragment.BaseSelfHomeFragment
import amodule.home.helper.FragmentBean
import amodule.home.interfaces.CanScrollRightCallback
import amodule.home.interfaces.FunClickCallBack
import amodule.home.interfaces.GetCanScrollRightCallback
import amodule.main.Main
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.ViewGroup
import com.dratalin.lbsvideo.R
import third.umeng.XHClick

class MainHome:MainBaseActivity(), IObserver,RefreshCallback{
    private var pagerAdapter: ViewPagerAdapter?=null
    var mFragmentManager:FragmentManager?=null
    var viewpager:CustomViewPager?=null
    /**
     * The index in this list is the page position, and each bean's id picks the fragment that
     * getItem creates for that page.
     */
    var homeLists:MutableList<FragmentBean> = mutableListOf()
    /**
     * Stays -1 until addPageChangeListener sets it to 0, so onRefresh does nothing before the
     * pager is set up.
     */
    var nowPosition = -1
    /**
     * Set when a fragment reports an "address" click and cleared when page 1 is then selected from
     * page 0.
     */
    var isUserLeftSlip = false
    var needRefresh = false
    /**
     * Ensures AllPopDialogHelper starts only on the first onResume of this activity.
     */
    var once = false
    /**
     * Holds the last value passed to setViewPagerNOScroll.
     */
    var isScroll = true

    // A login state change refreshes the list on the next resume
    override fun notify(name: String?, sender: Any?, data: Any?) {
        name?.let {
            when(name){
                "notify_out_login"->needRefresh = true
                "notify_login"->needRefresh = true
            }
        }
    }

    companion object{
        val LIST = "list"
        val SEARCH = "search"
        val ADDRESS = "address"
        val KEY = "MainHome"
        val STATISTICS_ID = "a_index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_mainhome)
        val allMain = Main.allMain;
        if(allMain != null && allMain.allTab != null)
            // Stores this activity in Main's allTab map under the key "MainHome". This is skipped
            // when Main.allMain or its map is null.
            allMain.allTab!!["MainHome"] = this@MainHome
        // bindViews must run before initData, because initData and the listener setup dereference
        // viewpager with !!.
        bindViews()
        initData()
        ObserverManager.registerObserver(this,"notify_login","notify_out_login")
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindViews() {
        viewpager = findViewById(R.id.viewpager)
    }

    fun initData() {
        if(mFragmentManager == null) mFragmentManager = supportFragmentManager
        var bean = FragmentBean()
        bean.id = LIST
        homeLists.add(bean)
        var bean3 = FragmentBean()
        bean3.id = ADDRESS
        homeLists.add(bean3)
        // The limit is 3, which is more than the two pages, so both page fragments stay attached
        // while the user swipes.
        viewpager!!.setOffscreenPageLimit(3)
        pagerAdapter = ViewPagerAdapter(mFragmentManager,homeLists)
        viewpager!!.setAdapter(pagerAdapter)
        pagerAdapter!!.notifyDataSetChanged()
        addPageChangeListener()
    }

    private fun addPageChangeListener() {
        // Page 0 is taken as the starting page before the listener can fire, so the first move to
        // page 1 counts as a 0-to-1 transition.
        nowPosition = 0
        viewpager!!.addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(id:Int) {
                // Only the transition from page 0 to page 1 is recorded, whether from a swipe or
                // from selectViewPager. Going back from 1 to 0 records nothing.
                if(nowPosition == 0 && id == 1){
                    ThirdPartyStatisticsHelper.mapStat(application, STATISTICS_ID, "左滑进入个人主页次数_首页", "")
                    if(isUserLeftSlip){
                        isUserLeftSlip = false
                    }
                    XHClick.saveStatictisFile("home", "list", "", "", "1", "leftSlip", "", "", "", "", "")
                }
                nowPosition = id
                // The second page hides the main tab bar
                if(Main.allMain != null){
                    val allMain = Main.allMain!!
                    if(nowPosition == 1){
                        allMain.hideTabHost()
                    }else{
                        allMain.showTabHost()
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Shows page 0 with no animation.
        viewpager!!.setCurrentItem(nowPosition,false)
    }

    override fun onResume() {
        super.onResume()
        // Only the current primary page gets onActivityResume. handleOnResumeFragment then
        // notifies every matching fragment held by the fragment manager.
        pagerAdapter?.currentFragment?.onActivityResume()
        handleOnResumeFragment()
        if(!once) {
            once = true
            AllPopDialogHelper(this@MainHome).start()
        }
        // The flag is cleared before refreshing, so one login change causes exactly one refresh.
        if(needRefresh){
            needRefresh = false
            onRefresh()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.i("garretixTag","MainHome::onPause")
        // currentFragment is null until the adapter's first setPrimaryItem, so a pause before that
        // forwards nothing.
        pagerAdapter?.currentFragment?.let {
            Log.i("garretixTag","MainHome::onPause111")
            it.onActivityPause()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        Log.i("garretixTag","MainHome::onDestroy")
        pagerAdapter?.currentFragment?.onActivityDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    inner class ViewPagerAdapter(fm: FragmentManager?,var homeLists:List<FragmentBean>) : FragmentPagerAdapter(fm) {
        var currentFragment:FragmentLifecycle?=null
            private set

        /**
         * FragmentPagerAdapter calls this only when it holds no fragment for the position. An id
         * that is not SEARCH, LIST or ADDRESS gives an EmptyFragment.
         */
        override fun getItem(position: Int): Fragment? {
            var listData = homeLists[position]
            return if(SEARCH.equals(listData.id)){
                AddressSearchFragment.of()
            }
            else if(LIST.equals(listData.id)){
                BaseHomeTowListFragment.newInstance().apply {
                    funClickCallBack = object : FunClickCallBack{
                        override fun funClick(type: String, url: String) {
                            handleFunClick(type,url)
                        }

                    }
                    dispatchControlViewCallback(mControlViewCallBack)
                    getCanScrollRightCallback = object :GetCanScrollRightCallback{
                        override fun getCanScrollRightCallback(callback: CanScrollRightCallback?) {
                            // Passes true to setDISABLE when the list supplies a callback whose
                            // canScrollRight returns true, and false when the callback is null or
                            // returns false.
                            viewpager!!.setDISABLE(callback != null && callback.canScrollRight())
                        }

                    }
                }
            }else if(ADDRESS.equals(listData.id)){
                val fragment = AddressDetailFragment.newInstance()!!
                fragment.setFunClickCallBack(object : FunClickCallBack{
                    override fun funClick(type: String, url: String) {
                        handleFunClick(type,url)
                    }
                })
                fragment.dispatchControlViewCallback(mControlViewCallBack)
                fragment
            }
            else{
                EmptyFragment.of()
            }
        }

        /**
         * An "address" click moves to page 1, a "video" click moves to page 0, and a "userHeader"
         * click opens the given url. Any other type is ignored.
         */
        private fun handleFunClick(type: String,url:String)
        {
            if ("address" == type) {
                isUserLeftSlip = true
                selectViewPager()
            }
            else if ("video" == type) {
                selectOneView()
            }
            else if ("userHeader" == type) {
                AppCommon.openUrl(url)
            }
        }

        override fun getCount(): Int {
            return homeLists.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return homeLists[position].id
        }

        // Pauses the previously shown page and resumes the newly shown one
        override fun setPrimaryItem(container: ViewGroup?, position: Int, `object`: Any) {
            // On the first call the page is only recorded, with no onFragmentResume. A repeat call
            // for the same object reassigns it without callbacks. A new object pauses the old page
            // and then resumes the new one.
            if (currentFragment != null) {
                if (currentFragment != `object`) {
                    currentFragment!!.onFragmentPause()
                    currentFragment = `object` as FragmentLifecycle?
                    currentFragment!!.onFragmentResume()
                } else {
                    currentFragment = `object` as FragmentLifecycle?
                }
            } else {
                currentFragment = `object` as FragmentLifecycle?
            }
            // The superclass call runs last, so the lifecycle callbacks happen before the pager's
            // own primary-item handling.
            super.setPrimaryItem(container, position, `object`)
        }
    }

    fun setViewPagerNOScroll(isScroll: Boolean) {
        this.isScroll = isScroll
        viewpager!!.setDISABLE(isScroll)
    }

    /**
     * Returns true after animating back to page 0 when another page is showing, so the caller
     * knows the call was handled. Returns false when page 0 is already showing.
     */
    fun getMainHomeSelect():Boolean{
        if(nowPosition != 0){
            viewpager!!.setCurrentItem(0,true)
            return true
        }
        return false
    }

    fun selectViewPager(){
        viewpager!!.setCurrentItem(1)
    }

    fun selectOneView(){
        viewpager!!.setCurrentItem(0)
    }

    override fun onRefresh() {
        // The check skips refreshing until the page listener has set nowPosition.
        if(nowPosition > -1){
            refreshTowListFragments(0)
        }
    }


    /**
     * Scans every fragment in the support fragment manager, not only those in the pager. Each
     * BaseHomeTowListFragment is refreshed, and one statistics record is saved for each refreshed
     * fragment.
     */
    private fun refreshTowListFragments(index:Int){
        val supportFragmentManager = supportFragmentManager
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments.size > 0) {
            for (fragment in fragments) {
                if (fragment is BaseHomeTowListFragment) {
                    fragment.refresh();
                    XHClick.saveStatictisFile("home", "list", "", "", "1", "homeRefresh", "", "", "", "", "");
                }
            }
        }
    }

    /**
     * Each BaseSelfHomeFragment gets mainHomeOnResume and each BaseHomeTowListFragment gets
     * mainOnResume. A fragment that is both types gets only the first call.
     */
    fun handleOnResumeFragment(){
        val supportFragmentManager = supportFragmentManager
        val fragments = supportFragmentManager.fragments
        if (fragments != null && fragments!!.size > 0) {
            for (fragment in fragments!!) {
                if (fragment is BaseSelfHomeFragment) {
                    (fragment as BaseSelfHomeFragment).mainHomeOnResume()
                }
                else if(fragment is BaseHomeTowListFragment) {
                    (fragment as BaseHomeTowListFragment).mainOnResume()
                }
            }
        }
    }
}
