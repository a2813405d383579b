/*
 * Shows the follow list of the user whose code arrives in the USER_CODE intent extra, by placing a
 * FanAndFollowerFragment of type FOLLOW in content_layout. parseIntent runs first and finishes the
 * activity when the code is missing or empty, and onCreate then returns before touching any view.
 * initViews sets the title, wires the back button and moves the title bar below the status bar.
 */
package amodule.user.activity;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;

import amodule.user.fragment.FanAndFollowerFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

public class MyFollowers extends BaseActivity {
    public static final String USER_CODE = "userCode";
    private String userCode;
    private RelativeLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 2, 0, 0, R.layout.a_my_fan_follwer);
        parseIntent();
        // finish() only schedules the close, so this return is what stops view setup and the
        // fragment transaction when there is no user code.
        if (TextUtils.isEmpty(userCode)) return;
        initViews();
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) return;
        FanAndFollowerFragment fragment = FanAndFollowerFragment.newInstance(FanAndFollowerFragment.TYPE.FOLLOW, userCode);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.content_layout, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) userCode = bundle.getString(USER_CODE);
        if (TextUtils.isEmpty(userCode))
            finish();
    }

    private void initViews() {
        TextView title = findViewById(com.norletix.R.id.title);
        String prefix = getResources().getString(R.string.follow);
        // The current user's own code gets the myself string in front of the follow label; any
        // other user gets the label alone.
        title.setText(LoginManager.isUserMyself(userCode) ? getResources().getString(R.string.myself) + prefix : prefix);
        findViewById(R.id.back).setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });
        titleLayout = findViewById(R.id.title_rela_all);
        adjustTitlePadding();
    }

    private void adjustTitlePadding() {
        // Padding by the status bar height is applied only when Tools.isShowTitle() is true;
        // otherwise the title layout is left unchanged.
        if (Tools.isShowTitle()) {
            final int statusBarHeight = Tools.getStatusBarHeight(this);
            titleLayout.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
