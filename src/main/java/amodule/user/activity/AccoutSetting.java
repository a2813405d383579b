/*
 * Account settings screen that shows the logged-in user's phone number masked and opens the
 * password screen from the change-password row. Each tap on that row is also logged as a
 * statistics event. initViews binds the rows, wires the back button and then adjusts the title bar
 * padding.
 */
package amodule.user.activity;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.activity.BaseActivity;
import acore.tools.Tools;

import amodule.user.view.LeftAndRightTextView;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;

public class AccoutSetting extends BaseActivity {

    private LeftAndRightTextView changePasswordItem;
    private LeftAndRightTextView fourthItem;
    private LeftAndRightTextView accountItem;
    private LeftAndRightTextView thirdItem;
    private RelativeLayout titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity("", 0, 0, 0, R.layout.a_accout_set);
        initViews();
    }

    private void initViews() {
        accountItem = findViewById(R.id.view_set1);
        changePasswordItem = findViewById(R.id.view_set2);
        thirdItem = findViewById(R.id.view_set3);
        fourthItem = findViewById(R.id.view_set4);

        titleBar = findViewById(R.id.topbar_rela_title);
        // A guest gets an empty phone, which skips masking and shows a blank value.
        String phone = !LoginManager.isLoginUser() ? "" : LoginManager.user.getTel();
        if (!TextUtils.isEmpty(phone)) {
            // The four characters at indexes 3 to 6 are replaced. For example, "12345678901"
            // becomes "123****8901", because substring(3, 7) is four characters long and the rest
            // is taken from index 7 on.
            String substring = phone.substring(3, 7);
            phone = phone.substring(0, 3) + "****" + phone.substring(3 + substring.length());
        }
        // The account row shows the masked phone as its value, and its tap action does nothing.
        accountItem.init(Tools.getStringToId(R.string.account_manager),
                phone, true, true, () -> {
                });

        changePasswordItem.init(Tools.getStringToId(R.string.change_password),
                "", true, true, () -> {
                    Intent intent = new Intent(AccoutSetting.this, UserForgetPassword.class);
                    // The password screen receives this row's title as its "title" extra.
                    intent.putExtra("title", Tools.getStringToId(R.string.change_password));
                    startActivity(intent);
                    ThirdPartyStatisticsHelper.mapStat(AccoutSetting.this,
                            UserLoginPhoneActivity.Companion.getSTATISTICS_ID(),
                            "账号管理", "更改密码点击次数");
                });

        findViewById(R.id.back).setOnClickListener(new OnClickListenerStat(this, null, null) {
            @Override
            public void onClicked(View v) {
                onBackPressed();
            }
        });
        adjustTitlePadding();
    }

    private void adjustTitlePadding() {
        // When Tools.isShowTitle is true, the title bar is pushed down by the status bar height;
        // otherwise the layout's padding is kept.
        if (Tools.isShowTitle()) {
            int statusBarHeight = Tools.getStatusBarHeight(this);
            titleBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }
}
