/*
 * A dialog shown after a successful publish that offers sharing to a row of social platforms.
 * initShareDialog posts type and typeCode to the share-info API. When the reply holds a non-empty
 * share map and the context is a live Activity, it builds the dialog and passes it to the callback
 * without showing it. The constructor fills a horizontal list with one entry per platform.
 * Clicking an entry builds the share content, starts that platform's share and closes the dialog.
 * Statistics events go through an optional callback, and a successful share is reported to the
 * share-result API.
 */
package amodule.main.view;

import acore.interfaces.OnItemClickListenerRvStat;
import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;
import acore.widget.rvlistview.RvListView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import cn.sharesdk.framework.Platform;

import com.bumptech.glide.Glide;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import third.share.ShareDialog;
import third.share.ShareTools;

public class PublishSucceedView extends Dialog {

    public interface OnShareDialogCallback {
        void onShareDialog(PublishSucceedView dialog);
    }

    // 默认通用分享形式
    private static final int[] SHARE_TITLE_IDS = new int[]{
            R.string.share_wechat,
            R.string.share_wemoment,
            R.string.share_qq,
            R.string.share_qzone,
            R.string.share_weibo};
    /**
     * The title, icon and platform arrays are parallel by index, and setupShareList treats indexes
     * 0 and 1 as the WeChat entries, so their order must stay the same.
     */
    private static final int[] SHARE_ICON_IDS = new int[]{
            R.drawable.icon_wechat,
            R.drawable.icon_wemonment,
            R.drawable.icon_qq,
            R.drawable.icon_qzone,
            R.drawable.icon_weibo};
    private static final String[] SHARE_PLATFORM_NAMES = new String[]{
            ShareTools.WECHAT,
            ShareTools.WECHAT_MOMENTS,
            ShareTools.QQ,
            ShareTools.QZONE,
            ShareTools.WEIBO};

    /**
     * 请求分享内容，成功后通过回调返回弹框
     */
    public static void initShareDialog(Context context, String type, String typeCode, OnShareDialogCallback callback) {
        // With an empty type no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(type)) {
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("type", type);
            if (!TextUtils.isEmpty(typeCode))
                params.put("typeCode", typeCode);

            ReqEncyptInternet.in().doPostEncypt(StringManager.API_SHARE_INFO,
                    params,
                    new InternetCallback() {
                        @Override
                        public void loaded(int i, String s, Object o) {
                            // Only codes of 50 or more are handled; a lower code produces no
                            // dialog and no callback.
                            if (i >= 50) {
                                Map<String, String> data = StringManager.getFirstMap(o);
                                // The share payload sits under the "share" key of the first result
                                // map.
                                Map<String, String> shareMap = StringManager.getFirstMap(data.get("share"));
                                // No dialog is built for a context that is not an Activity or for
                                // an Activity that is finishing.
                                if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                                    if (!shareMap.isEmpty()) {
                                        // type and typeCode are added to the share map so that
                                        // they reach getShareContent and the share-result report;
                                        // typeCode may be empty or null here.
                                        shareMap.put("type", type);
                                        shareMap.put("typeCode", typeCode);
                                        if (callback != null)
                                            callback.onShareDialog(new PublishSucceedView(context, shareMap));
                                    }
                                }
                            }
                        }
                    });

        }
    }

    ShareAdapter shareAdapter;
    private ImageView imageView;
    RvListView listView;

    // 分享数据，包含 type typeCode 等
    private final Map<String, String> extraParams;
    /**
     * extraParams is the map handed to each platform's action when its entry is clicked.
     */
    public PublishSucceedView(@NonNull Context context, @NonNull Map<String, String> extraParams) {
        super(context, R.style.publishSueecced);

        this.extraParams = extraParams;

        View itemView = LayoutInflater.from(context).inflate(R.layout.v_publish_sueecced, null);
        // The content fills the width and takes the height of the dp_90 dimension resource.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Tools.getDimen(context, com.norletix.R.dimen.dp_90));
        setContentView(itemView, params);
        setCancelable(true);

        initViews();
        setupShareList();
    }

    private void initViews() {
        this.imageView = (ImageView) findViewById(com.xh.dialog.R.id.image);
        this.listView = (RvListView) findViewById(R.id.rvListView);

        // statisticsId is read when cancel happens, so setStatisticsId may be called after
        // construction. Back and the 3 s timer are counted as no share; the close after a share
        // click is not.
        setOnCancelListener(dialogInterface -> countThirdParty(this.statisticsId, "发布成功后分享情况", "不分享"));
    }

    /**
     * This list is filled once by setupShareList and becomes both the adapter's data and the click
     * listener's data, so positions match.
     */
    private List<ShareDialog.ShareCommonParam> shareParams = new ArrayList<>();

    private void setupShareList() {
        // When isAppInPhone returns 0 for the WeChat package, indexes 0 and 1 are skipped. For
        // example, without WeChat the list holds three entries: QQ, QZone and Weibo.
        for (int i=0, len=SHARE_PLATFORM_NAMES.length; i<len; i++) {
            // 判断是否安装微信客户端
            if (ToolsDevice.isAppInPhone(getContext(), "com.tencent.mm") == 0 && (i == 0 || i == 1)) {
                continue;
            }

            String title = getContext().getResources().getString(SHARE_TITLE_IDS[i]);
            // The loop index is copied into a local variable because the lambda and listener below
            // can only capture effectively final variables.
            int itemIndex = i;
            // The action gets the dialog's extraParams from the click listener and picks content
            // for this entry's platform.
            shareParams.add(new ShareDialog.ShareCommonParam(SHARE_ICON_IDS[i], title, (view, paramMap) -> {
                Map<String, String> valueMap = getShareContent(paramMap, SHARE_PLATFORM_NAMES[itemIndex]);
                if (!valueMap.isEmpty()) {
                    ShareTools.getBarShare(getContext())
                            .showSharePlatform(valueMap.get("title"), valueMap.get("desc"), ShareTools.DEFAULT_SHARE_TYPE, valueMap.get("img"), valueMap.get("url"), SHARE_PLATFORM_NAMES[itemIndex], "", "", true, new ShareTools.ActionListener() {
                                @Override
                                public void onComplete(int i, int i1, Platform platform, String s) {
                                    reportShareResult(valueMap);
                                    countThirdParty(statisticsId, "发布成功后分享情况", "分享到"+title+"_成功");
                                }

                                @Override
                                public void onError(int i, int i1, Platform platform, String s) {
                                    countThirdParty(statisticsId, "发布成功后分享情况", "分享到"+title+"_失败");
                                }

                                @Override
                                public void onCancel(int i, int i1, Platform platform, String s) {
                                    countThirdParty(statisticsId, "发布成功后分享情况", "分享到"+title+"_失败");
                                }
                            });
                }
                // Returning false makes the click listener close the dialog, whether or not a
                // share was started.
                return false;
            }));
            if (shareParams.size() > 1 && shareParams.size() <= 5) {

            }
        }

        // The adapter binds only each entry's icon; the title is used in statistics labels.
        shareAdapter = new ShareAdapter(getContext(), shareParams);
        this.listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        this.listView.setAdapter(shareAdapter);
        this.listView.setOnItemClickListener(createItemClickListener(shareParams));

        shareAdapter.notifyDataSetChanged();
    }

    /**
     * ShareAdapter has a single view type, and each item view shows the entry's icon resource
     * loaded through Glide.
     */
    class ShareAdapter extends RvBaseAdapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public  ShareAdapter(Context context, @Nullable List<ShareDialog.ShareCommonParam> dataArr) {
            super(context, dataArr);
        }

        @NonNull
        public RvBaseViewHolder<ShareDialog.ShareCommonParam> createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = layoutInflater.inflate(R.layout.item_publish_sueecced, parent, false);
            return new RvBaseViewHolder(itemView) {
                @Override
                public void bindData(int position, @Nullable Object obj) {
                    this.bindImage(position, (ShareDialog.ShareCommonParam) obj);
                }

                public void bindImage(int position, @Nullable ShareDialog.ShareCommonParam param) {
                    ImageView imageView = (ImageView) findViewById(com.xh.dialog.R.id.image);
                    Glide.with((Context) ShareAdapter.this.context).load(param.iconRes).into(imageView);
                }
            };
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    @NonNull
    private RvListView.OnItemClickListener createItemClickListener(List<ShareDialog.ShareCommonParam> data) {
        return new OnItemClickListenerRvStat(getContext(), null, null) {
            @Override
            public void onItemClicked(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Guards against a click position beyond the list.
                if (data != null && i < data.size()) {
                    ShareDialog.ShareCommonParam shareParam = data.get(i);
                    if (shareParam != null && shareParam.action != null) {
                        if (!shareParam.action.onAction(view, extraParams)) {
                            // Clearing the listener first keeps this close out of the no-share
                            // count, and any later cancel, such as from the 3 s timer, then
                            // records nothing.
                            PublishSucceedView.this.setOnCancelListener(null);
                            PublishSucceedView.this.cancel();
                        }
                    }
                }
            }
        };
    }

    @Override
    public void show() {
        // new Handler() binds to the calling thread's Looper, so show must run on a thread that
        // has one. The timer cancels the dialog 3000 ms after showing, even if the user has
        // already acted.
        super.show();

        // 3s后自动消失
        new Handler().postDelayed(() -> {
            PublishSucceedView.this.cancel();
        }, 3000);
    }

    /**
     * A null or empty url hides the image, and any other url is loaded with Glide and shown.
     */
    public void setImageView(String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(getContext()).load(url).into(imageView);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 分享内容，微信平台优先使用微信分享内容，若无，则使用网页分享
     */
    private Map<String, String> getShareContent(Map<String, String> paramMap, String type) {
        // Only the WeChat friend platform tries wxUrl first. Every other platform, and WeChat when
        // wxUrl gives an empty map, uses webUrl. type and typeCode are copied in so
        // reportShareResult can send them.
        Map<String, String> valueMap = new HashMap<>();
        if (ShareTools.WECHAT.equals(type)) {
            // wxUrl
            valueMap = StringManager.getFirstMap(paramMap.get("wxUrl"));
        }
        if (valueMap.isEmpty()) {
            // webUrl
            valueMap = StringManager.getFirstMap(paramMap.get("webUrl"));
        }
        valueMap.put("type", paramMap.get("type"));
        valueMap.put("typeCode", paramMap.get("typeCode"));
        return valueMap;
    }

    /**
     * statisticsId stays null unless setStatisticsId is called, and it is read each time an event
     * is counted.
     */
    private String statisticsId;
    private ThirdPartyStatisticsCallback statisticsCallback;
    /**
     * Events are dropped when no statistics callback has been set.
     */
    private void countThirdParty(String eventId, String eventLabel, String eventValue) {
        if (this.statisticsCallback != null) {
            this.statisticsCallback.onThirdPartyCount(eventId, eventLabel, eventValue);
        }
    }

    public void setStatisticsId(String statisticsId) {
        this.statisticsId = statisticsId;
    }

    public void setThirdPartyStatisticsCallback(ThirdPartyStatisticsCallback statisticsCallback) {
        this.statisticsCallback = statisticsCallback;
    }

    /**
     * Sends type and typeCode of the shared content, and the response is ignored.
     */
    private void reportShareResult(Map<String, String> data) {
        LinkedHashMap<String, String> shareParams = new LinkedHashMap<>();
        shareParams.put("type", data.get("type"));
        shareParams.put("typeCode", data.get("typeCode"));
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_SHARE_RESULT, shareParams, new InternetCallback() {
            @Override
            public void loaded(int i, String s, Object o) {

            }
        });
    }

}
