/*
 * Hosts a two-level city screen inside one activity: a city detail fragment that is always shown
 * on resume, and a city selection list that slides over it on demand. Both fragments report user
 * actions back through funClick, which routes each action name to opening the list, closing it, or
 * closing it and passing the chosen city to the detail fragment. On creation the activity
 * registers itself in the main screen's tab map. While the list is open, the main tab bar is
 * hidden and its background state is switched; closing the list reverses both.
 */
package amodule.main.activity;

import acore.override.activity.MainBaseActivity;
import acore.override.interfaces.RefreshCallback;
import acore.tools.StringManager;
import acore.tools.Tools;

import amodule.address.fragment.CityDetailFragment;
import amodule.address.fragment.SelectCityFragment;
import amodule.home.interfaces.FunClickCallBack;
import amodule.main.Main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.dratalin.lbsvideo.R;

import java.util.Map;

/**
 * 发现
 */
public class MainFind extends MainBaseActivity implements RefreshCallback, FunClickCallBack {
    /**
     * Action names the fragments send through funClick; only these three are handled, and any
     * other name is ignored.
     */
    public static final String SHOW_SELECT_CITY_ACTION = "showSelectCity";//展开城市选择列表
    public static final String CLOSE_SELECT_CITY_ACTION = "closeSelectCity";//关闭城市选择列表
    public static final String SELECTED_CITY_ACTION = "selectedCity";//选择了城市
    /**
     * Key under which this activity puts itself into the main screen's tab map in onCreate.
     */
    public static final String TAB_KEY = "MainFind";

    //撬动城市页面显示Fragment
    private SelectCityFragment selectCityFragment;
    /**
     * Created on the first resume and then kept for the activity's lifetime, so later resumes only
     * re-show it.
     */
    private CityDetailFragment cityDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main_find);
        // Registration is skipped when either the main instance or its tab map is missing.
        if(Main.Companion.getAllMain() != null && Main.Companion.getAllMain().getAllTab() != null)
            Main.Companion.getAllMain().getAllTab().put(TAB_KEY,this);

        // Pads the root layout by the status bar height so the content starts below it.
        int statusH= Tools.getStatusBarHeight(this);
        ((RelativeLayout)findViewById(R.id.activityLayout)).setPadding(0,statusH,0,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; showFragment only adds the fragment the first time and simply
        // shows it afterwards.
        showCityDetail();
    }

    /**
     * 显示城市详情页
     */
    private void showCityDetail(){
        //显示第一级：CityDetailFragment
        if (cityDetailFragment == null){
            // showFragment tags each fragment with its class name, so after the activity is
            // recreated the manager may already hold a detail fragment; reusing it avoids adding a
            // second copy to the container.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(CityDetailFragment.class.getName());
            cityDetailFragment = restored instanceof CityDetailFragment ? (CityDetailFragment) restored : new CityDetailFragment();
            // The callback is set on both a reused and a new instance, since a restored fragment
            // does not carry it.
            cityDetailFragment.setFunClickCallBack(this);
        }
        showFragment(cityDetailFragment);
    }

    /**
     * 显示城市选择页面
     */
    public void showSelectCity(){
        //显示第二级：SelectCityFragment
        Main.Companion.getAllMain().hideTabHost();
        // Passes true while the selection list is open; hideSelectCity passes false to undo it.
        Main.Companion.getAllMain().changeTabBgState(true);
        // Unlike the detail fragment, the selection fragment is not looked up by tag, because
        // hideFragment removes it from the manager rather than hiding it.
        if (selectCityFragment == null){
            selectCityFragment = new SelectCityFragment();
            selectCityFragment.setFunClickCallBack(this);
        }
        showFragment(selectCityFragment);
    }

    /**
     * Adds the fragment to content_layout under its class name if it is not yet added, then shows
     * it in the same transaction; a null fragment is ignored.
     */
    public void showFragment(Fragment frag) {
        if(frag == null) {
            return;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The slide animations apply only to fragments other than the detail fragment, so the
        // first-level page appears without animation.
        if(frag != cityDetailFragment)
            fragmentTransaction.setCustomAnimations(R.anim.bottom_in_to_top, R.anim.top_out_to_bottom, R.anim.bottom_in_to_top, R.anim.top_out_to_bottom);
        if(!frag.isAdded()) {
            fragmentTransaction.add(R.id.content_layout, frag, frag.getClass().getName());
        }
        fragmentTransaction.show(frag);
        fragmentTransaction.commit();
    }

    /**
     * Removes the fragment rather than hiding it; isAdded becomes false again, so the next
     * showFragment call adds it afresh.
     */
    public void hideFragment(Fragment frag) {
        if(frag == null) {
            return;
        }
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.bottom_in_to_top, R.anim.top_out_to_bottom, R.anim.bottom_in_to_top, R.anim.top_out_to_bottom);
        fragmentTransaction.remove(frag);
        fragmentTransaction.commit();
    }

    @Override
    public void funClick(String funName, String funParams) {
        // funParams is used only by SELECTED_CITY_ACTION.
        switch (funName){
            case SHOW_SELECT_CITY_ACTION:showSelectCity();break;
            case CLOSE_SELECT_CITY_ACTION:hideSelectCity();break;
            case SELECTED_CITY_ACTION:
                // The list is closed first, and the selected city is then handed to the detail
                // page beneath it.
                hideSelectCity();
                applySelectedCity(funParams);
                break;
        }
    }

    private void applySelectedCity(String funParams){
        // The parsed map is passed on only if the detail fragment already exists; otherwise the
        // selection is dropped.
        Map<String,String> selectMap = StringManager.getFirstMap(funParams);
        if(cityDetailFragment != null)
            cityDetailFragment.setOutSideMap(selectMap);
    }
    //关闭选择城市页面
    private void hideSelectCity(){
        Main.Companion.getAllMain().showTabHost();
        Main.Companion.getAllMain().changeTabBgState(false);
        if(selectCityFragment != null)
            hideFragment(selectCityFragment);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open selection list; only when the list is absent or hidden does
        // the default back handling run.
        if(selectCityFragment != null && selectCityFragment.isVisible()){
            hideSelectCity();
        }else
            super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        // A refresh request reaches only the detail fragment, and only after it has been created.
        if(cityDetailFragment != null)
            cityDetailFragment.onRefresh();
    }
}
