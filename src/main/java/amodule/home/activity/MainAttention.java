/*
 * Builds the followed-content tab of the main screen: a staggered grid set up to load the focus
 * list, with an empty hint shown whenever the grid reports no data. It registers itself in Main's
 * tab map under TAG. It listens for finished publishes to show a share dialog and refresh feeds,
 * and it refreshes on login or logout notifications. Every refresh goes through onRefresh, which
 * asks the grid to reload.
 */
package amodule.home.activity;

import acore.logic.ThirdPartyStatisticsHelper;
import acore.override.activity.MainBaseActivity;
import acore.override.helper.ControlViewCallBack;
import acore.override.helper.IObserver;
import acore.override.helper.ObserverManager;
import acore.override.interfaces.RefreshCallback;
import acore.widget.EmptyHintVew;

import amodule.home.helper.NnvTitleBean;
import amodule.home.view.HomeStaggeredGridView;
import amodule.main.Main;
import amodule.main.controller.PublishManager;
import amodule.main.controller.PublishResponse;
import amodule.main.view.PublishProgress;
import amodule.main.view.PublishSucceedView;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dratalin.lbsvideo.R;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import third.aliyun.work.AliyunCommon;

/**
 * 关注
 */

public class MainAttention extends MainBaseActivity implements IObserver, RefreshCallback {

    public static final String TAG = "MainAttention";
    private EmptyHintVew emptyView;
    private HomeStaggeredGridView gridView;
    private PublishManager.OnPublishCallback publishCallback;
    public static final String STATISTICS_ID_FOLLOW_PAGE = "a_followPage";//关注页统计ID

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_attention);

        // Registering under TAG puts this tab in the same map that the publish callback later
        // reads to find the MainSelf tab.
        if(Main.Companion.getAllMain()!=null && Main.Companion.getAllMain().getAllTab()!=null){
            Main.Companion.getAllMain().getAllTab().put(TAG, this);
        }

        emptyView = ((EmptyHintVew) findViewById(R.id.empty_view));
        emptyView.setHintText(R.string.attention_empty_hint);
        emptyView.setHintImage(R.drawable.icon_empty_follow);
        // Request setup for the grid: the focus-list endpoint with params from buildParams, which
        // are page 1, id 1 and an empty userCode.
        NnvTitleBean mNnvTitleBean = new NnvTitleBean();
        mNnvTitleBean.setTitle("关注");
        mNnvTitleBean.setId("1");
        mNnvTitleBean.setListType("1");
        mNnvTitleBean.setDefault("1");
        mNnvTitleBean.setUri("V1/Content/getFocusList");
        mNnvTitleBean.setUserIsView("2");
        mNnvTitleBean.setRequestType("1");
        mNnvTitleBean.setParams(buildParams());
        gridView = new HomeStaggeredGridView(this);
        gridView.setThirdPartyStatisticsCallback((id, eventID, eventValue) -> {
            if (!TextUtils.isEmpty(eventID)) {
                ThirdPartyStatisticsHelper.mapStat(MainAttention.this, STATISTICS_ID_FOLLOW_PAGE, eventID, eventValue);
            }
        });

        gridView.setData(loadManager, mNnvTitleBean);
        gridView.dispatchControlViewCallback(controlViewCallBack);
        // The grid and the empty hint are toggled as a pair, so exactly one of them is visible.
        gridView.setOnHasDataCallback(isHasData -> {
            emptyView.setVisibility(isHasData ? View.GONE : View.VISIBLE);
            gridView.setVisibility(isHasData ? View.VISIBLE : View.GONE);
        });
        // Without the container from getRl, the grid is set up but never started or shown; index 0
        // places it beneath the container's other children.
        if (getRl() != null) {
            gridView.start();
            gridView.addHoldFooter();
            getRl().addView(gridView, 0);
        }

        PublishProgress publishProgress = (PublishProgress) findViewById(R.id.publish_progress);
        publishProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The callback is kept in publishCallback so onDestroy can unregister the same instance.
        PublishManager.getInstance().registOnPublishCallback(publishCallback = new PublishManager.OnPublishCallback() {
            @Override
            public void onPreStart() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(@NonNull PublishResponse response) {
                if (response != null){
                    if (response.success){
                        // The share dialog and the MainSelf refresh need the main activity; this
                        // tab's own refresh below runs even when the main activity is absent.
                        if (Main.Companion.getAllMain() != null){
                            PublishSucceedView.initShareDialog(Main.Companion.getAllMain(), response.type, response.typeCode, new PublishSucceedView.OnShareDialogCallback() {
                                @Override
                                public void onShareDialog(PublishSucceedView dialog) {
                                    if (dialog != null) {
                                        dialog.setImageView(response.imgUrl);
                                        dialog.setStatisticsId("a_postTab");
                                        dialog.setThirdPartyStatisticsCallback((id, eventID, eventValue) -> {
                                            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(eventID)) {
                                                ThirdPartyStatisticsHelper.mapStat(MainAttention.this, id, eventID, eventValue);
                                            }
                                        });
                                        dialog.show();
                                    }
                                }
                            });
                            // The MainSelf tab is refreshed only if it is registered and
                            // implements RefreshCallback.
                            if (Main.Companion.getAllMain().getAllTab()!=null && Main.Companion.getAllMain().getAllTab().get("MainSelf")!=null&& Main.Companion.getAllMain().getAllTab().get("MainSelf") instanceof RefreshCallback ){
                                ((RefreshCallback)Main.Companion.getAllMain().getAllTab().get("MainSelf")).onRefresh();
                            }

                        }
                        MainAttention.this.onRefresh();
                    }
                    // The upload session is ended on both success and failure, and the outcome is
                    // passed along.
                    AliyunCommon.getInstance().endAliyunVideo(response.success);
                }
            }
        });

        // Login and logout both reload the feed. onDestroy unregisters this observer and the
        // publish callback.
        ObserverManager.registerObserver(this, "notify_login", "notify_out_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void dispatchControlViewCallback(ControlViewCallBack controlViewCallback) {
        if (gridView != null) {
            gridView.dispatchControlViewCallback(controlViewCallback);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObserverManager.unRegisterObserver(this);
        PublishManager.getInstance().unregistOnPublishCallback(publishCallback);
    }

    @Override
    public void notify(String name, Object sender, Object data) {
        switch (name) {
            case "notify_login":
                onRefresh();
                break;
            case "notify_out_login":
                onRefresh();
                break;
        }
    }

    /**
     * Returns an empty string if building the JSON fails, after printing the stack trace.
     */
    private String buildParams() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", "1");
            jsonObject.put("id", "1");
            jsonObject.put("userCode", "");
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    @Override
    public void onRefresh() {
        // Does nothing if the grid has not been created yet.
        if(gridView!=null) {
            gridView.autoRefresh();
        }
    }
}
