/*
 * Shows the description panel of a video: the author's name and avatar with a follow button, like,
 * comment and share counts, tag chips and a location row, and it handles their clicks. setData
 * parses the userInfo, connectInfo, poi and icon JSON fields of the bound map into sub-maps. The
 * click handlers read those sub-maps, so setData has to run first. Follow and like change
 * connectInfo right away, then send a request; a successful reply writes connectInfo back into the
 * bound map as JSON, so binding that map again shows the new state. Follow results are also kept
 * in a static cache keyed by user code and shared by every instance. Click statistics are saved to
 * file only after setStatictisType has supplied both a type and a name.
 */
package amodule.home.view;

import acore.interfaces.OnClickListenerStat;
import acore.logic.AppCommon;
import acore.logic.LoginManager;
import acore.override.view.BaseView_Java;
import acore.tools.StringManager;
import acore.tools.Tools;
import acore.tools.ToolsDevice;
import acore.widget.FlowLayout;
import acore.widget.TagTextView;

import amodule.home.interfaces.CanScrollRightCallback;
import amodule.home.interfaces.FunClickCallBack;
import amodule.home.interfaces.IsSlefCallback;
import amodule.home.interfaces.OnRemoveDataCallback;
import amodule.user.activity.UserLoginPhoneActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtarel.basic.InternetCallback;
import obtarel.basic.ReqEncyptInternet;
import obtarel.basic.SubBitmapTarget;

import com.annimon.stream.Stream;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.gcssloop.widget.RCImageView;
import com.dratalin.lbsvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import third.share.ShareDialog;
import third.umeng.XHClick;

/**
 * Implements canScrollRight so callers can ask whether the current location has enough data to
 * open.
 */
public class VideoDescItemView extends BaseView_Java implements CanScrollRightCallback {

    private OnClickCommentCallback commentCallback;
    private TextView userNameView;
    private RCImageView userIconView;
    private TextView followView;

    private ImageView collectIconView;
    private TextView collectCountView;
    private TextView messageCountView;
    private TextView shareCountView;

    private LinearLayout poiLayout;
    private TextView poiDescView;
    private TextView poiAddressView;

    private TextView contentView;

    /**
     * Holds only the tags that have text. The flow layout adapter and the tag click listener both
     * index into it by position.
     */
    private List<Map<String, String>> iconList = new ArrayList<>();
    private FlowLayout tagLayout;

    /**
     * The map passed to setData, kept by reference. Follow and like results are written back into
     * it under "connectInfo".
     */
    private Map<String, String> data;
    private Map<String, String> userInfo;
    /**
     * Parsed counts and states (followState, collectState, collectNum, commentNum, shareNum). The
     * click handlers change it in place.
     */
    private Map<String, String> connectInfo;
    private Map<String, String> poiInfo;
    public VideoDescItemView(Context context) {
        super(context, R.layout.view_video_desc_item);
        initView();
    }

    public VideoDescItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, R.layout.view_video_desc_item);
        initView();
    }

    private void initView() {
        tagLayout = findViewById(R.id.layout_tag);

        userIconView = findViewById(R.id.icon_user);
        collectIconView = findViewById(R.id.icon_collect);

        userNameView = findViewById(R.id.name_user);
        contentView = findViewById(R.id.text_content);

        followView = findViewById(R.id.follow_state);

        collectCountView = findViewById(R.id.text_collect);
        messageCountView = findViewById(R.id.text_message);
        shareCountView = findViewById(R.id.text_share);

        poiLayout = findViewById(R.id.poi_layout);
        poiDescView = findViewById(R.id.poi_desc);
        poiAddressView = findViewById(R.id.poi_address);

        // Caps both location lines at three fifths of the screen width minus the dp_30 dimension.
        // On a 1080 px screen that is 648 px minus dp_30.
        int textWidth = (int) (ToolsDevice.getWindowPx(getContext()).widthPixels * 3f / 5f)
                - Tools.getDimen(getContext(), com.norletix.R.dimen.dp_30);
        poiDescView.setMaxWidth(textWidth);
        poiAddressView.setMaxWidth(textWidth);

        poiLayout.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                // The location opens only when canScrollRight finds a longitude, a latitude and an
                // addressId. The poi clickUrl is passed to the callback under the key "address".
                if (canScrollRight() && funClickCallback != null) {
                    funClickCallback.funClick("address", poiInfo.get("clickUrl"));
                }
            }
        });

        userIconView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                if (funClickCallback != null) {
                    funClickCallback.funClick("userHeader", userInfo.get("clickUrl"));
                }
                countThirdParty(statisticsId2, "各种钮点击量_", "头像点击量_");
            }
        });

        followView.setOnClickListener(new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                followUser();
            }
        });
        findViewById(R.id.layout_collect).setOnClickListener(
                new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                handleCollect();
            }
        });
        findViewById(R.id.layout_message).setOnClickListener(
                new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                onCommentClick(v);
                countThirdParty(statisticsId2, "各种钮点击量_", "评论按钮点击量_");

                // Both statisticType and statisticName must be set, which only setStatictisType
                // does; the item's code and position go into the record.
                if (!TextUtils.isEmpty(statisticType) && !TextUtils.isEmpty(statisticName)) {
                    XHClick.saveStatictisFile(statisticType, statisticName, "", data.get("code"), "", "click", "",
                            "", String.valueOf(position), "comment", "");
                }
            }
        });
        findViewById(R.id.layout_share).setOnClickListener(
                new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                share();
                countThirdParty(statisticsId2, "各种钮点击量_", "分享按钮点击量_");
            }
        });
        findViewById(R.id.layout_comment_fake).setOnClickListener(
                new OnClickListenerStat(getContext(), null, null) {
            @Override
            public void onClicked(View v) {
                onCommentClick(v);
                countThirdParty(statisticsId2, "各种钮点击量_", "底部评论框点击量_");
            }
        });
        new GestureDetector.SimpleOnGestureListener();

    }

    /**
     * Starts at -1 until setData runs and is used only in the statistics records.
     */
    private int position = -1;
    public void setData(final Map<String, String> map, int position) {
        data = map;
        this.position = position;

        // Rebuilds the tag list on each bind, dropping null entries and entries without iconText,
        // so no chip is ever blank.
        List<Map<String, String>> jsonIconList = StringManager.getListMapByJson(map.get("icon"));
        this.iconList.clear();
        Stream.of(jsonIconList).filter(icon -> {
            return icon != null && !TextUtils.isEmpty(icon.get("iconText"));
        }).forEach(icon -> {
            this.iconList.add(icon);
        });

        userInfo = StringManager.getFirstMap(map.get("userInfo"));
        connectInfo = StringManager.getFirstMap(map.get("connectInfo"));

        // The whole user block is hidden unless userInfo has a userCode, which follow and like
        // also send.
        if (!userInfo.isEmpty() && !TextUtils.isEmpty(userInfo.get("userCode"))) {
            String userName = userInfo.get("nickName");
            // Names longer than nine characters are cut. For example, "abcdefghijk" (11
            // characters) is shown as "abcdefghi...".
            if (!TextUtils.isEmpty(userName) && userName.length() > 9) {
                userName = userName.substring(0, 9) + "...";
            }
            setTextViewData(userNameView, userName);
            if (!TextUtils.isEmpty(userInfo.get("img"))) {
                // A failed avatar load is swallowed, so the rest of the item still binds.
                try {
                    Glide.with(getContext()).load(userInfo.get("img")).into(userIconView);
                } catch (Exception | Error e) {
                }
            }
            updateFollowState();
            findViewById(R.id.layout_user).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.layout_user).setVisibility(GONE);
        }
        setTextViewData(contentView, map.get("desc"));

        updateCollectState();
        // An empty count leaves the text view as it was. A share count of "0" is also skipped.
        if (!TextUtils.isEmpty(connectInfo.get("commentNum"))) {
            setTextViewData(messageCountView, connectInfo.get("commentNum"), View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(connectInfo.get("shareNum"))
                && !"0".equals(connectInfo.get("shareNum"))) {
            setTextViewData(shareCountView, connectInfo.get("shareNum"), View.INVISIBLE);
        }
        // 初始化标签
        FlowLayout.FlowLayoutAdapter flowLayoutAdapter = new FlowLayout.FlowLayoutAdapter(iconList) {
            @Override
            public View getView(int position, View v, final ViewGroup parent) {
                View icon = LayoutInflater.from(getContext())
                        .inflate(R.layout.item_tag, parent, false);
                final TagTextView tagView = icon.findViewById(R.id.tag_topic);
                String bgColor = dataList.get(position).get("bgColor");
                if (!TextUtils.isEmpty(bgColor)) {
                    tagView.setBackgroundColor(Color.parseColor(bgColor));
                }
                tagView.setText(dataList.get(position).get("iconText"));
                Glide.with(getContext()).load(dataList.get(position).get("iconUrl")).asBitmap().into(
                        new SubBitmapTarget() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        drawBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void drawBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        tagView.setDrawableL(drawable);
                    }
                });
                return icon;
            }
        };
        // Checks the clicked position against iconList before opening the tag's clickUrl.
        tagLayout.setOnItemClickListenerById(0, (v, position1) -> {
            if (iconList == null || iconList.size() <= position1
                    || iconList.get(position1) == null) {
                return;
            }
            AppCommon.openUrl(iconList.get(position1).get("clickUrl"));
        });
        // Old chips are removed before the adapter is set, so binding again does not stack tags
        // from earlier items.
        if (tagLayout.getChildCount() > 0) {
            tagLayout.removeAllViews();
        }
        tagLayout.initFlowLayout(flowLayoutAdapter);
        setPoiInfo();
    }



    /**
     * Hides the location row first. It becomes visible only when poi has a text1 or a text2, so an
     * item without location data never shows the previous item's row.
     */
    private void setPoiInfo() {
        findViewById(R.id.poi_layout).setVisibility(View.INVISIBLE);
        poiInfo = StringManager.getFirstMap(data.get("poi"));
        if(poiInfo.isEmpty() || (TextUtils.isEmpty(poiInfo.get("text1")) && TextUtils.isEmpty(poiInfo.get("text2")))) {
            return;
        }
        setTextViewData(poiDescView, poiInfo.get("text1"));
        setTextViewData(poiAddressView, poiInfo.get("text2"));
        findViewById(R.id.poi_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The icon follows isCollect. The count changes only when collectNum is not empty.
     */
    private void updateCollectState() {
        collectIconView.setImageResource(isCollect() ? R.drawable.icon_collect_active
                : R.drawable.icon_collect);
        if (!TextUtils.isEmpty(connectInfo.get("collectNum"))) {
            setTextViewData(collectCountView, connectInfo.get("collectNum"), View.INVISIBLE);
        }
    }

    boolean isDetail = false;
    /**
     * Shows the fake comment bar only in detail mode. Detail mode also allows the delete action in
     * the share dialog.
     */
    public void setIsDetail(boolean detail) {
        isDetail = detail;
        findViewById(R.id.layout_comment_fake).setVisibility(detail ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Any followState other than "1", including a missing one, counts as followed and hides the
     * follow button.
     */
    public boolean isFollow() {
        return !"1".equals(connectInfo.get("followState"));
    }

    /**
     * Only a collectState of "2" counts as liked.
     */
    public boolean isCollect() {
        return "2".equals(connectInfo.get("collectState"));
    }

    /**
     * Sends the follow request, then flips followState at once without waiting for the reply.
     */
    private void followUser() {
        if (redirectIfNotLoggedIn()) {
            return;
        }
        AppCommon.goFollowUser(userInfo.get("userCode"), new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object object) {
                // A reply counts as success only when flag is at least 50 and the returned state
                // is "2". Anything else falls through to the failure toast.
                if (flag >= 50) {
                    Map<String, String> dataMap = StringManager.getFirstMap(object);
                    if ("2".equals(dataMap.get("state"))) {
                        String isFollow = dataMap.get("isFollow");
                        // When isFollow is empty, a failure toast is shown, but updateFollowState
                        // still runs with the state that was flipped earlier.
                        if (TextUtils.isEmpty(isFollow)) {
                            Toast.makeText(getContext(), R.string.follow_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            connectInfo.put("followState", isFollow); // 关注状态，1:未关注;2:已关注
                            if (!TextUtils.equals("1", isFollow)) {
                                Toast.makeText(getContext(), R.string.follow_succeed, Toast.LENGTH_SHORT).show();
                                if (!TextUtils.isEmpty(statisticType) && !TextUtils.isEmpty(statisticName)) {
                                    XHClick.saveStatictisFile(statisticType, statisticName, "", data.get("code"), "", "click", "",
                                            "", String.valueOf(position), "follow", "");
                                }
                            }
                            // The static cache lets every other item by the same author show the
                            // new state, even if it is bound from a different map.
                            followStateCache.put(userInfo.get("userCode"), isFollow);
                            data.put("connectInfo", Tools.map2Json(connectInfo));
                        }
                        updateFollowState();
                        return;
                    }
                }
                // On failure only a toast is shown. The followState flipped below is left as it
                // is.
                Toast.makeText(getContext(), R.string.follow_failed, Toast.LENGTH_SHORT).show();
            }
        });
        // Flips the state right after the request is sent. For example, a followState of "1"
        // becomes "2" and the button hides.
        connectInfo.put("followState", isFollow() ? "1" : "2");
        updateFollowState();
        countThirdParty(statisticsId2, "各种钮点击量_", "关注按钮点击量_");
    }

    /**
     * Hides the button for a followed user. A non-empty cache entry for this userCode overrides
     * connectInfo: a value of "1" shows the button, and any other value hides it.
     */
    private void updateFollowState() {
        followView.setVisibility(isFollow() ? View.GONE : View.VISIBLE);
        // 静态缓存中有该用户的关注状态时以缓存为准
        if (!followStateCache.isEmpty() && followStateCache.containsKey(userInfo.get("userCode")) && !TextUtils.isEmpty(followStateCache.get(userInfo.get("userCode")))) {
            followView.setVisibility(!TextUtils.equals("1", followStateCache.get(userInfo.get("userCode"))) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Needs a logged-in user, otherwise it opens the login screen. It posts a like toggle with
     * type "100" for the item's code and author.
     */
    public void handleCollect() {
        if (redirectIfNotLoggedIn()) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("type", "100");
        params.put("typeCode", data.get("code"));
        params.put("authorUserCode", userInfo.get("userCode"));
        ReqEncyptInternet.in().doPostEncypt(StringManager.API_LIKE, params, new InternetCallback() {
            @Override
            public void loaded(int flag, String url, Object object) {
                if (flag >= 50) {
                    Map<String, String> dataMap = StringManager.getFirstMap(object);
                    if ("2".equals(dataMap.get("state"))) {
                        // On success the server's isLike and likeNum replace the values set when
                        // the button was tapped, and the result is saved into the bound map.
                        updateCollectCount();
                        connectInfo.put("collectState", dataMap.get("isLike"));
                        connectInfo.put("collectNum", dataMap.get("likeNum"));
                        data.put("connectInfo", Tools.map2Json(connectInfo));
                        updateCollectState();
                    }
                }

            }
        });
        // The count must change before the state flips, because updateCollectCount reads
        // isCollect. For example, collectNum "12" while not liked becomes "13", then collectState
        // becomes "2" and the icon turns active.
        updateCollectCount();
        connectInfo.put("collectState", isCollect() ? "1" : "2");
        updateCollectState();
        // Reads the state after the flip, so the statistic names the action just taken: a like or
        // an unlike.
        countThirdParty(statisticsId2, "各种钮点击量_", isCollect() ? "点赞按钮点击量_" : "取消点赞按钮点击量_");

        if (!TextUtils.isEmpty(statisticType) && !TextUtils.isEmpty(statisticName)) {
            XHClick.saveStatictisFile(statisticType, statisticName, "", data.get("code"), "", "click", "",
                    "", String.valueOf(position), "like", "");
        }

    }

    /**
     * Goes down by one when already liked and up by one otherwise. A parsed count below zero
     * leaves collectNum unchanged.
     */
    private void updateCollectCount() {
        int collectCount = Tools.parseInt(connectInfo.get("collectNum"));
        if (collectCount >= 0) {
            if (isCollect()) {
                collectCount--;
            } else {
                collectCount++;
            }
            connectInfo.put("collectNum", String.valueOf(collectCount));
        }
    }

    private void onCommentClick(View view) {
        if (commentCallback != null) {
            commentCallback.onClick(view);
        }
    }

    /**
     * The dialog arrives through a callback. Its extra actions depend on statisticType and detail
     * mode, and the share statistic is saved right after the dialog is requested.
     */
    private void share() {
        ShareDialog.initShareDialog(getContext(), data.get("type"), data.get("code"), dialog -> {
            if (dialog != null) {
                dialog.setThirdPartyStatisticsCallback(statisticsId2 + "_shareButton", (s, s1, s2) -> {
                    countThirdParty(s, s1, s2);
                });
                if (!TextUtils.isEmpty(statisticType) && !TextUtils.isEmpty(statisticName)) {
                    dialog.setStatisticType(statisticType, statisticName);
                }
                if (TextUtils.equals("home", statisticType)) {
                    // In the "home" feed it adds a not-interested action. It returns true when the
                    // user was sent to login instead of having the request posted. The lambda's
                    // data parameter hides the field, hence this.data.
                    dialog.addUninterestedCommonParam((view, data) -> {
                        boolean redirect = false;
                        if (!redirectIfNotLoggedIn()) {
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("type", this.data.get("type"));
                            params.put("typeCode", this.data.get("code"));
                            params.put("authorUserCode", userInfo.get("userCode"));
                            ReqEncyptInternet.in().doPostEncypt(StringManager.API_NOT_INTERESTED, params, new InternetCallback() {
                                @Override
                                public void loaded(int flag, String url, Object object) {
                                    Toast.makeText(context, "已为您屏蔽该类内容", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            redirect = true;
                        }
                        return redirect;
                    });
                } else if (isDetail && LoginManager.isLoginUser() && LoginManager.isUserMyself(userInfo.get("userCode"))) { // 详情页才显示删除
                    if (selfCallback != null && selfCallback.isSelf(data)) {
                        dialog.addDeleteCommonParam(new ShareDialog.OnClickAction() {
                            @Override
                            public boolean onAction(View view, @Nullable Map<String, String> data) {
                                Log.i("VideoDescItemView", "onAction: "+data);
                                if (removeDataCallback != null) {
                                    removeDataCallback.onRemoveData(data);
                                }
                                // After handing the dialog's map to removeDataCallback, it returns
                                // false, unlike the not-interested action, which returns true on a
                                // login redirect.
                                return false;
                            }
                        });
                    }
                }
                dialog.show();
            }
        });
        if (!TextUtils.isEmpty(statisticType) && !TextUtils.isEmpty(statisticName)) {
            XHClick.saveStatictisFile(statisticType, statisticName, "", data.get("code"), "", "click", "",
                    "", String.valueOf(position), "share", "");
        }
    }

    /**
     * Starts the phone login screen and returns true when no user is logged in, so callers stop
     * before sending any request.
     */
    private boolean redirectIfNotLoggedIn() {
        if (!LoginManager.isLoginUser()) {
            getContext().startActivity(new Intent(getContext(), UserLoginPhoneActivity.class));
            return true;
        }
        return false;
    }

    private String statisticsId2;
    private String statisticName;
    private String statisticType;
    @Override
    public void setStatisticsId(String ids) {
        statisticsId2 = ids;
    }

    /**
     * Static and shared by every instance for the life of the process, keyed by userCode, with the
     * followState value as the entry.
     */
    public static HashMap<String, String> followStateCache = new HashMap<>();

    public void setOnClickCommentCallback(OnClickCommentCallback callback) {
        commentCallback = callback;
    }

    /**
     * Reads poiInfo, which setPoiInfo fills during setData, so it should not be called before an
     * item is bound. The location row's click also depends on it.
     */
    @Override
    public boolean canScrollRight() {
        // 地址信息是否包含经纬度和地址id
        return !poiInfo.isEmpty() && !TextUtils.isEmpty(poiInfo.get("longitude")) && !TextUtils.isEmpty(poiInfo.get("latitude")) && !TextUtils.isEmpty(poiInfo.get("addressId"));
    }

    private FunClickCallBack funClickCallback;
    public void setFunClickCallBack(FunClickCallBack callback) {
        funClickCallback = callback;
    }

    private IsSlefCallback selfCallback;
    public void setIsSlefCallback(IsSlefCallback callback) {
        selfCallback = callback;
    }

    private CanScrollRightCallback scrollRightCallback;
    public void setCanScrollRightCallback(CanScrollRightCallback callback) {
        scrollRightCallback = callback;
    }

    private OnRemoveDataCallback removeDataCallback;
    public void setOnRemoveDataCallback(OnRemoveDataCallback callback) {
        removeDataCallback = callback;
    }

    /**
     * Until both values are non-empty, no click statistics are saved to file, and the share dialog
     * gets no statistic type.
     */
    public void setStatictisType(String type,String name) {
        statisticType = type;
        statisticName = name;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnClickCommentCallback {
        void onClick(View view);
    }
}
