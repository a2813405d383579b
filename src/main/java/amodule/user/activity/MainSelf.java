/*
 * Hosts the personal tab: on create it registers itself in the main screen's tab map, then adds a
 * MainSelfFragment set up with the inherited control-view callback, a statistics id and a
 * third-party statistics forwarder. Each resume either sends a logged-out user back to the
 * MainHome tab or reloads the fragment through onRefresh. The main screen can also call onRefresh
 * through RefreshCallback.
 */
package amodule.user.activity;

import acore.logic.LoginManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.activity.MainBaseActivity;
import acore.override.interfaces.RefreshCallback;

import amodule.home.activity.MainHome;
import amodule.main.Main;
import amodule.user.fragment.MainSelfFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

public class MainSelf extends MainBaseActivity implements RefreshCallback {
    public static final String TAG = "MainSelf";
    public static final String PERSONAL_TAB_STATISTICS_ID = "a_personalTab";
    private MainSelfFragment mainSelfFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main_self);
        // Registration is skipped when the main screen or its tab map is absent, so the tab can
        // still be created on its own.
        if (Main.Companion.getAllMain() != null && Main.Companion.getAllMain().getAllTab() != null)
            Main.Companion.getAllMain().getAllTab().put(TAG, this);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mainSelfFragment = MainSelfFragment.Companion.newInstance();
        mainSelfFragment.dispatchControlViewCallback(controlViewCallBack);
        mainSelfFragment.setStatisticsId(PERSONAL_TAB_STATISTICS_ID);
        // Events with an empty operator or key are dropped rather than forwarded to
        // ThirdPartyStatisticsHelper.
        mainSelfFragment.setThirdPartyStatisticsCallback((operator, statisticsKey, statistics) -> {
            if(!TextUtils.isEmpty(operator) && !TextUtils.isEmpty(statisticsKey)) {
                ThirdPartyStatisticsHelper.mapStat(this, operator, statisticsKey, statistics);
            }
        });
        transaction.add(R.id.frame_root, mainSelfFragment);
        transaction.show(mainSelfFragment);
        transaction.commit();

        onCreateFinished();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Main is absent, a logged-out user falls to the else branch and the fragment is
        // refreshed anyway.
        if (!LoginManager.isLoginUser() && Main.Companion.getAllMain() != null)
            Main.Companion.getAllMain().setCurrentTabByClass(MainHome.class);
        else
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // mainSelfFragment is only assigned in onCreate, so this must not run before onCreate has
        // finished.
        mainSelfFragment.setAllLoad(true);
        mainSelfFragment.onRefresh();
    }
}
