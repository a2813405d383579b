/*
 * Shows a full-window share dialog with two horizontal rows: one for social platforms and one for
 * other actions. initShareDialog fetches share data from the server and passes a new dialog to the
 * caller's callback only when the reply is usable and the Activity is still alive. The constructor
 * inflates the layout, stretches the window, sets up both lists and fills the platform row.
 * Callers add further actions through addOtherCommonParam and its wrappers, and show() appends a
 * copy-link action once. A tap logs statistics and runs the item's OnClickAction, and a false
 * return cancels the dialog.
 */
package third.share;

import acore.interfaces.OnClickListenerStat;
import acore.interfaces.OnItemClickListenerRvStat;
import acore.interfaces.ThirdPartyStatisticsCallback;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.rvlistview.RvBaseAdapter;
import acore.widget.rvlistview.RvBaseViewHolder;
import acore.widget.rvlistview.RvListView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;

import cn.sharesdk.framework.Platform;

import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import third.umeng.XHClick;

public class ShareDialog extends AppCompatDialog {

    /**
     * The four arrays are parallel: index i in each of them describes the same platform, so
     * entries must be added, removed or reordered together. initAdapters also treats indexes 0 and
     * 1 specially.
     */
    private static final int[] shareNameResIds = {
            R.string.share_wechat,
            R.string.share_wemoment,
            R.string.share_qq,
            R.string.share_qzone,
            R.string.share_weibo
    };
    private static final int[] shareIconResIds = {
            R.drawable.icon_wechat,
            R.drawable.icon_wemonment,
            R.drawable.icon_qq,
            R.drawable.icon_qzone,
            R.drawable.icon_weibo
    };

    private static final String[] shareStatNames = {
            "share_wechat",
            "share_wemoment",
            "share_qq",
            "share_qqzone",
            "share_weibo",
    };

    private static final String[] sharePlatformKeys = {
            ShareTools.PLATFORM_WECHAT,
            ShareTools.PLATFORM_WECHAT_MOMENTS,
            ShareTools.PLATFORM_QQ,
            ShareTools.PLATFORM_QZONE,
            ShareTools.PLATFORM_WEIBO
    };

    //用于存放分享平台数据
    private final Map<String, String> shareData;
    /**
     * Platform row items. The adapter and the spacing decoration hold this same list object, so it
     * is changed in place and never reassigned.
     */
    private List<ShareCommonParam> shareParams = new ArrayList<>();
    private ShareAdapter shareAdapter;
    private RvListView shareList;
    private ShareAdapter otherAdapter;
    private RvListView otherList;
    /**
     * Other-action row items, appended only through addOtherCommonParam.
     */
    private List<ShareCommonParam> otherParams = new ArrayList<>();
    private TextView cancelButton;
    private View contentView;
    //标识是否已添加复制链接选项，防止重复添加
    private boolean copyParamAdded = false;
    //分享平台之间的间隙，根据屏幕尺寸动态调整
    private int itemSpacing = 0;
    //统计数据所需字段
    private String statType, statTypeCode, statPage;
    //第三方统计回调
    private ThirdPartyStatisticsCallback statisticsCallback;

    /**
     * Posts type and typeCode to the share-data API, but only when both are non-empty. On a flag
     * of at least 50 it takes the share object from the first record of the reply. A dialog is
     * built only if context is a non-finishing Activity and the share map is non-empty. type and
     * typeCode are then written into the map even when null, so getShareData and
     * reportShareSuccess can send them back later. On a lower flag the callback is not called.
     */
    public static void initShareDialog(Context context, String type, String typeCode, OnShareDialogCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(typeCode)) {
            params.put("type", type);
            params.put("typeCode", typeCode);
        }
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_GET_SHARE_DATA, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object object) {
                if (flag >= 50) {
                    Map<String, String> dataMap = StringManager.getFirstMap(object);
                    Map<String, String> shareDataMap = StringManager.getFirstMap(dataMap.get("share"));
                    if (context != null && context instanceof Activity && !((Activity) context).isFinishing() && !shareDataMap.isEmpty()) {
                        shareDataMap.put("type", type);
                        shareDataMap.put("typeCode", typeCode);
                        if (callback != null) {
                            callback.onShareDialog(new ShareDialog(context, shareDataMap));
                        }
                    }
                }
            }
        });
    }

    /**
     * Order matters here: contentView must be inflated and set before initViews looks up its
     * children, and initViews must create the lists before initAdapters attaches adapters. data
     * becomes the dialog-wide map passed to every item action.
     */
    public ShareDialog(Context context, @NonNull Map<String, String> data) {
        super(context, R.style.dialog_keyboard);
        shareData = data;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_share_dialog, null);
        setContentView(contentView);
        resetWindow();
        initViews();
        initAdapters();
    }

    /**
     * Removes the decor padding and sizes the window to match its parent in both directions. With
     * no window it does nothing.
     */
    private void resetWindow() {
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(attributes);
        }
    }

    private void initViews() {
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        shareList = contentView.findViewById(R.id.share_list);
        shareList.setLayoutManager(manager);
        // The decoration gets the list object itself, which is still empty at this point. It reads
        // items.size() at layout time, so items added later are still placed correctly.
        RecyclerView.ItemDecoration decoration = createItemDecoration(shareParams);
        shareList.addItemDecoration(decoration);

        RecyclerView.LayoutManager otherManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        otherList = contentView.findViewById(R.id.other_list);
        otherList.setLayoutManager(otherManager);
        RecyclerView.ItemDecoration otherDecoration = createItemDecoration(otherParams);
        otherList.addItemDecoration(otherDecoration);

        cancelButton = contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                cancel();
            }
        });
        // Tapping the root content view cancels the dialog just like the cancel button does.
        contentView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                cancel();
            }
        });
    }

    @NonNull
    private RecyclerView.ItemDecoration createItemDecoration(final List items) {
        final int leftMargin = getDimenPixel(com.norletix.R.dimen.dp_10);
        //重新计算item间隙
        itemSpacing = (ToolsDevice.getWindowPx(getContext()).widthPixels - getDimenPixel(com.norletix.R.dimen.dp_40) - getDimenPixel(com.xh.dialog.R.dimen.dp_50) * 5) / 4;
        // Splits the width left after dp_40 and five dp_50 items into four gaps, then halves it,
        // because each item takes half a gap on each side. For example, a 1080 px width with dp_40
        // = 120 px and dp_50 = 150 px gives (1080 - 120 - 750) / 4 = 52, so 26 px per side. A zero
        // or negative result falls back to leftMargin. Both calls compute the same value into the
        // shared field.
        itemSpacing = itemSpacing > 0 ? (itemSpacing / 2) : leftMargin;
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item gets twice leftMargin on its left, the last gets twice leftMargin
                // on its right, and every side between them gets itemSpacing. With a single item
                // the first branch wins, so its right side gets itemSpacing.
                int position = parent.getChildAdapterPosition(view) - shareList.getHeaderViewsSize();
                if (position == 0) {
                    outRect.left = leftMargin * 2;
                    outRect.right = itemSpacing;
                } else if (position == items.size() - 1) {
                    outRect.left = itemSpacing;
                    outRect.right = leftMargin * 2;
                } else {
                    outRect.left = itemSpacing;
                    outRect.right = itemSpacing;
                }
            }
        };
        return decoration;
    }

    /**
     * Creates one platform item per array index, skipping indexes 0 and 1 when isAppInPhone
     * returns 0 for the checked package. On tap, an item resolves its platform's data through
     * getShareData and opens that platform's share through ShareTools. Success reports to the
     * share-success API and the third-party callback, while error and cancel both report a failure
     * label. The action returns false, so the dialog closes after the tap. The other row starts
     * empty here.
     */
    private void initAdapters() {
        shareAdapter = new ShareAdapter(getContext(), shareParams, shareData);
        shareList.setAdapter(shareAdapter);
        RvListView.OnItemClickListener itemClickListener = createItemClickListener(shareParams);
        shareList.setOnItemClickListener(itemClickListener);
        for (int i = 0, size = shareNameResIds.length; i < size; i++) {
            //未安装微信时不显示微信和朋友圈选项
            boolean shouldContinue = ToolsDevice.isAppInPhone(getContext(), "com.tencent.mm") == 0 && (i == 0 || i == 1);
            if (shouldContinue) {
                continue;
            }
            final String shareName = getContext().getResources().getString(shareNameResIds[i]);
            // namePosition copies i because a lambda may capture only effectively final locals.
            final int namePosition = i;
            ShareCommonParam param = new ShareCommonParam(shareIconResIds[i], shareName, (view, data) -> {
                final Map<String, String> platformData = getShareData(data, sharePlatformKeys[namePosition]);

                if (!platformData.isEmpty()) {

                    ShareTools.getBarShare(getContext()).showSharePlatform(
                            platformData.get("title"),
                            platformData.get("desc"),
                            ShareTools.SHARE_TYPE_DEFAULT,
                            platformData.get("img"),
                            platformData.get("url"),
                            sharePlatformKeys[namePosition],
                            "",
                            "",
                            true,
                            new ShareTools.ActionListener() {
                                @Override
                                public void onComplete(int i, int i1, Platform platform, String s) {
                                    reportShareSuccess(platformData);
                                    reportStat(statPage, "分享去向", shareName + "_成功");
                                }

                                @Override
                                public void onError(int i, int i1, Platform platform, String s) {
                                    reportStat(statPage, "分享去向", shareName + "_失败");
                                }

                                @Override
                                public void onCancel(int i, int i1, Platform platform, String s) {
                                    reportStat(statPage, "分享去向", shareName + "_失败");
                                }
                            }
                    );
                }
                return false;
            });
            shareParams.add(param);
            if (shareParams.size() > 1 && shareParams.size() <= 5) {
            }
        }
        // A refresh is needed because shareParams was filled after its adapter was attached.
        shareAdapter.notifyDataSetChanged();
        otherAdapter = new ShareAdapter(getContext(), otherParams, shareData);
        otherList.setAdapter(otherAdapter);
        RvListView.OnItemClickListener otherItemClickListener = createItemClickListener(otherParams);
        otherList.setOnItemClickListener(otherItemClickListener);
    }

    /**
     * Forwards to the third-party callback only when one has been set through
     * setThirdPartyStatisticsCallback. Until then every reportStat call is dropped.
     */
    private void reportStat(String storePage, String statId, String label) {
        if (statisticsCallback != null) {
            statisticsCallback.onThirdPartyCount(storePage, statId, label);
        }
    }

    /**
     * @param storePage 统计所在页面名称
     */
    public void setThirdPartyStatisticsCallback(String storePage, ThirdPartyStatisticsCallback callback) {
        // statPage is the page name sent with every later reportStat call, and it stays null until
        // this method runs.
        statPage = storePage;
        this.statisticsCallback = callback;
    }

    /**
     * Sends the type and typeCode stored in the platform map to the share-success API and ignores
     * the reply.
     */
    private void reportShareSuccess(Map<String, String> shareData) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", shareData.get("type"));
        params.put("typeCode", shareData.get("typeCode"));
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_SHARE_SUCCESS, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object object) {
            }
        });
    }

    /**
     * 获取各平台分享数据
     *
     * @param shareData        后台返回的分享数据
     * @param sharePlatformKey 分享平台的名称
     * @return 当前平台分享相关数据
     */
    private Map<String, String> getShareData(Map<String, String> shareData, String sharePlatformKey) {
        // Only the PLATFORM_WECHAT key tries wxUrl. Every other key, and that key too when wxUrl
        // yields an empty map, reads webUrl instead. For example, the QQ key reads only webUrl.
        // type and typeCode are then put in from the dialog map.
        Map<String, String> platformData = new HashMap<>();
        if (ShareTools.PLATFORM_WECHAT.equals(sharePlatformKey)) {
            platformData = StringManager.getFirstMap(shareData.get("wxUrl"));
        }
        if (platformData.isEmpty()) {
            platformData = StringManager.getFirstMap(shareData.get("webUrl"));
        }

        platformData.put("type", shareData.get("type"));
        platformData.put("typeCode", shareData.get("typeCode"));
        return platformData;
    }

    @NonNull
    private RvListView.OnItemClickListener createItemClickListener(List<ShareCommonParam> param) {
        return new OnItemClickListenerRvStat(getContext(), null, null) {
            @Override
            public void onItemClicked(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions that fall outside the list, such as a tap that lands after the
                // data has changed.
                if (param == null || position >= param.size()) {
                    return;
                }
                if (!TextUtils.isEmpty(statType) && !TextUtils.isEmpty(statTypeCode)) {
                    // Statistics are written only when both setStatisticType values are non-empty,
                    // under the tapped platform's name, or the tapped action's own name.
                    String statName = param.get(position).title;
                    for (int i = 0; i < shareNameResIds.length; i++)
                        if (getContext().getString(shareNameResIds[i]).equals(statName)) statName = shareStatNames[i];
                    XHClick.saveStatictisFile(statType, statTypeCode, "", "", "", "click", "", "", "", statName, "");
                }
                OnClickAction clickAction;
                ShareCommonParam param1 = param.get(position);
                // Items without an action do nothing and leave the dialog open. The action
                // receives the whole dialog map, not one platform's data, and a false return
                // cancels the dialog.
                if (param1 != null && param1.action != null) {
                    clickAction = param1.action;
                    if (!clickAction.onAction(itemView, shareData)) {
                        cancel();
                    }
                }
            }
        };
    }

    private ShareCommonParam createCommonParam(int iconResId, String name, OnClickAction clickAction) {
        return new ShareCommonParam(iconResId, name, clickAction);
    }

    private int getDimenPixel(int dimenResId) {
        return getContext().getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * @param clickAction 此处action只需处理数据反馈
     */
    public ShareDialog addUninterestedCommonParam(OnClickAction clickAction) {
        // Wraps clickAction so its stat is reported first. A null clickAction yields false, which
        // closes the dialog after the tap.
        String name = getContext().getResources().getString(R.string.uninterested);
        ShareCommonParam param = new ShareCommonParam(R.drawable.icon_uninterested, name,
                (view, shareData) -> {
                    reportStat(statPage, "不感兴趣", "");
                    return clickAction != null && clickAction.onAction(view, shareData);
                });
        return addOtherCommonParam(param);
    }

    /**
     * @param clickAction 此处action只需处理数据反馈，返回true则点击之后不隐藏dialog
     */
    public ShareDialog addDeleteCommonParam(OnClickAction clickAction) {
        String name = getContext().getResources().getString(R.string.delete);
        ShareCommonParam param = new ShareCommonParam(R.drawable.icon_delete, name,
                (view, shareData) -> {
                    // The same wrapping as the uninterested item: the stat is reported first, then
                    // clickAction decides, and a null action closes the dialog.
                    reportStat(statPage, "删除", "");
                    return clickAction != null && clickAction.onAction(view, shareData);
                });
        return addOtherCommonParam(param);
    }

    /**
     * Appends to the other row, refreshes it and returns this for chaining. It relies on
     * otherAdapter, which the constructor creates. Duplicates are not filtered, so adding the same
     * param twice shows it twice, and a null param is ignored.
     */
    public ShareDialog addOtherCommonParam(@NonNull ShareCommonParam param) {
        if (param != null) {
            otherParams.add(param);
            otherAdapter.notifyDataSetChanged();
        }
        return this;
    }

    @Override
    public void show() {
        // The flag keeps the copy-link item from being added again on later show() calls. Because
        // it is added here, it comes after every action added before the first show.
        if (!copyParamAdded) {
            copyParamAdded = true;
            //添加复制链接选项
            String name = getContext().getResources().getString(R.string.copy_url);
            ShareCommonParam param = createCommonParam(R.drawable.icon_copy_url, name,
                    (view, shareData) -> {
                        reportStat(statPage, "复制链接", "");
                        if (!TextUtils.isEmpty(statType) && !TextUtils.isEmpty(statTypeCode)) {
                            XHClick.saveStatictisFile(statType, statTypeCode, "", "", "", "click", "", "", "", "share_copy", "");
                        }
                        // The copied link is the url that getShareData resolves for the QQ key,
                        // which means webUrl's first record. An empty url shows the failure toast,
                        // and false closes the dialog either way.
                        String url = getShareData(shareData, ShareTools.PLATFORM_QQ).get("url");
                        if (TextUtils.isEmpty(url)) {
                            Toast.makeText(getContext(), "复制失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                            Tools.inputToClipboard(getContext(), url);
                        }
                        return false;
                    });
            addOtherCommonParam(param);
        }
        super.show();
    }

    /**
     * Describes one row item: icon resource, displayed title and the action to run on tap. The
     * title is also matched against the platform names to pick the stat name, and action may be
     * null.
     */
    public static class ShareCommonParam {
        public final int iconRes;
        public final String title;
        public final OnClickAction action;

        public ShareCommonParam(int iconRes, String title, OnClickAction action) {
            this.iconRes = iconRes;
            this.title = title;
            this.action = action;
        }
    }

    public static class ShareAdapter extends RvBaseAdapter<ShareCommonParam> {
        private final Map<String, String> shareData;

        ShareAdapter(Context context, @Nullable List<ShareCommonParam> data, Map<String, String> shareData) {
            super(context, data);
            this.shareData = shareData;
        }

        /**
         * Every item uses the single item_share layout, so one view type suffices.
         */
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RvBaseViewHolder<ShareCommonParam> onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_share, parent, false);
            RvBaseViewHolder<ShareCommonParam> holder = new RvBaseViewHolder(view) {
                @Override
                public void bindData(int position, @Nullable Object data) {
                    // The raw holder type hands data over as Object, so it is cast here. Null data
                    // leaves the recycled view's old text and icon in place.
                    bindParam(position, (ShareCommonParam) data);
                }

                public void bindParam(int position, @Nullable ShareCommonParam data) {
                    if (data != null) {
                        ((TextView) findViewById(com.norletix.R.id.text)).setText(data.title);
                        ((ImageView) findViewById(com.norletix.R.id.icon)).setImageResource(data.iconRes);
                    }
                }
            };
            return holder;
        }
    }

    /**
     * Returning true keeps the dialog open. shareData is the dialog-wide map, not the per-platform
     * data.
     */
    public interface OnClickAction {

        /**
         * @return 返回false则关闭dialog
         */
        boolean onAction(View view, @Nullable Map<String, String> shareData);
    }

    /**
     * 通过后台返回数据实例化ShareDialog
     */
    public interface OnShareDialogCallback {
        void onShareDialog(@NonNull ShareDialog dialog);
    }

    /**
     * Click and copy-link statistics are saved to file only while both values are non-empty.
     * Passing null or an empty string for either one turns them off.
     */
    public void setStatisticType(String statType, String statTypeCode) {
        this.statType = statType;
        this.statTypeCode = statTypeCode;
    }
}
