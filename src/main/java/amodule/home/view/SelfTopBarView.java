/*
 * Shows the top bar of a user profile, with back, nickname, settings and share controls. setData
 * hides every control except back, then shows each one the given user data supports. Clicks open
 * the settings screen, open a share dialog for the stored user, or report "video" to the
 * FunClickCallBack.
 */
package amodule.home.view;

import acore.interfaces.OnClickListenerStat;
import acore.logic.LoginManager;
import acore.override.view.BaseView_Java;

import amodule.home.interfaces.FunClickCallBack;
import amodule.user.activity.MainSelf;
import amodule.user.activity.Setting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

import java.util.HashMap;
import java.util.Map;

import third.share.ShareDialog;

public class SelfTopBarView extends BaseView_Java {

    private Map<String,String> userData;
    private ImageView settingButton;
    private ImageView shareButton;
    private TextView nickNameView;
    private RelativeLayout backView;
    private Map<String,String> cachedData = new HashMap<>();

    public SelfTopBarView(Context context) {
        super(context, R.layout.view_self_top_bar);
        initView();
    }

    public SelfTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.view_self_top_bar);
        initView();
    }

    private void initView() {

        backView = findViewById(R.id.back);
        nickNameView = findViewById(com.norletix.R.id.text);
        settingButton = findViewById(R.id.self_setting);
        shareButton = findViewById(R.id.self_share);

        settingButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View view) {
                context.startActivity(new Intent(context, Setting.class));
                // A jump event is reported for the settings button, then a click count under the
                // current statistics id.
                handleViewJumpEvent(settingButton, 0, "", "");
                countThirdParty(statisticsId,getTwoLevel(),"设置按钮点击次数");
            }
        });
        shareButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View view) {
                // Sharing needs the userCode from setData, so the click does nothing before data
                // is set or when it is empty.
                if (null == userData || userData.isEmpty()){
                    return;
                }
                ShareDialog.initShareDialog(getContext(), "300", userData.get("userCode"), (ShareDialog shareDialog) -> {
                    shareDialog.show();
                });
                countThirdParty(statisticsId,getTwoLevel(),"分享按钮点击次数");
            }
        });
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back tap is ignored until a FunClickCallBack has been set.
                if (funClickCallBack != null) {
                    funClickCallBack.funClick("video", "");
                }
            }
        });
    }

    /**
     * 配合two统计数据
     */
    private String getTwoLevel() {
        // Returns an empty key when no statistics id is set. The personal tab gets its own label,
        // and every other id shares the general one.
        String two2 = "";
        if (!TextUtils.isEmpty(statisticsId)){
            if (TextUtils.equals(statisticsId,"a_personalTab")){
                two2 = "看自己的个人中心各功能点击量";
            }else{
                two2 = "各功能点击量";
            }
        }
        return two2;
    }

    public void setData(Map<String,String> userData) {
        cachedData.clear();
        // Back is hidden when the host is the MainSelf screen and shown everywhere else.
        backView.setVisibility(getContext() instanceof MainSelf?GONE:VISIBLE);
        nickNameView.setVisibility(GONE);
        settingButton.setVisibility(GONE);
        shareButton.setVisibility(GONE);
        this.userData = userData;
        // Null or empty data leaves only back visible. The data is still stored, so share clicks
        // stay disabled.
        if (null == userData || userData.size() <= 0){
            return;
        }
        if (userData.containsKey("nickName") && !TextUtils.isEmpty(userData.get("nickName"))){
            nickNameView.setText(userData.get("nickName"));
            nickNameView.setVisibility(VISIBLE);
        }
        // Settings appear only for the logged-in user's own profile. Share shows for any non-empty
        // data.
        if (LoginManager.isLoginUser() && LoginManager.isUserMyself(userData.get("userCode"))) {
            settingButton.setVisibility(VISIBLE);
        }
        shareButton.setVisibility(VISIBLE);
    }
    /**
     * An empty name hides the nickname instead of showing blank text.
     */
    public void refreshData(String nickName){
        if (!TextUtils.isEmpty(nickName)){
            nickNameView.setText(nickName);
            nickNameView.setVisibility(VISIBLE);
        }else{
            nickNameView.setVisibility(GONE);
        }
    }

    /**
     * Public, and also settable through setFunClickCallBack. Only the back button uses it.
     */
    public FunClickCallBack funClickCallBack;
    public void setFunClickCallBack(FunClickCallBack callBack){
        this.funClickCallBack = callBack;
    }
}
