/*
 * Binds one fixed-height grid cell of a video list from a string map: a cover color and image, an
 * icon, a count or description text, and a click handler. Draft items show their description with
 * no icon. Other items read a nested connectInfo map and show either a click count with the play
 * icon or a collect count with the like icon, chosen by the isMine flag. A click notifies the
 * optional list callback with the position, records a statistic labelled by statisticsId, then
 * hands off to handleViewJumpEvent. setMine must be called before setData for the flag to affect a
 * binding.
 */
package amodule.home.view;

import acore.interfaces.OnClickListenerStat;
import acore.override.view.BaseItemView_Java;
import acore.tools.StringManager;

import amodule.home.fragment.BaseSelfHomeFragment;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratalin.lbsvideo.R;

import java.util.Map;
import java.util.Random;

/**
 * 功能： 固定高度的网格视频item
 */
public class FixHeightGridItemVideoDetailView_Java extends BaseItemView_Java {
    private ImageView coverImage;
    private ImageView playIcon;
    private ImageView likeIcon;
    private TextView contentText;
    private Map<String, String> itemData;
    private boolean isMine = false;
    public BaseSelfHomeFragment.ListViewClickCallBack listViewClickCallBack;
    /**
     * The last bound position, which stays -1 until setData runs.
     */
    private int position = -1;

    public FixHeightGridItemVideoDetailView_Java(Context context) {
        super(context, R.layout.item_self_grid_view);
        initViews();
    }

    public FixHeightGridItemVideoDetailView_Java(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.item_self_grid_view);
        initViews();
    }

    public FixHeightGridItemVideoDetailView_Java(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, R.layout.item_self_grid_view);
        initViews();
    }

    private void initViews() {
        contentText = findViewById(com.norletix.R.id.text);
        coverImage = findViewById(R.id.item_image);
        playIcon = findViewById(R.id.icon_play);
        likeIcon = findViewById(R.id.icon_like);
    }

    @Override
    public void setData(@NonNull Map<String, String> data, int pos) {
        // Null or empty data leaves the view showing whatever the previous binding set, its
        // listener included.
        if (data == null || data.isEmpty()) return;
        itemData = data;
        position = pos;
        //封面设置
        if (data.containsKey("color") && !TextUtils.isEmpty(data.get("color"))) {
            // A stored color is reused, so a recycled cell keeps the color the item got earlier.
            // Color.parseColor throws on a malformed value.
            coverImage.setBackgroundColor(Color.parseColor(data.get("color")));
        } else {
            // With no stored color, setRandom picks one and writes it back into this same map.
            setRandom(coverImage);
        }
        if (!TextUtils.isEmpty(data.get("imgUrl"))) {
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(data.get("imgUrl")).into(coverImage);
        } else {
            // Clearing the Glide request keeps an earlier load into this recycled view from
            // landing after the image was removed.
            Glide.clear(coverImage);
            coverImage.setImageDrawable(null);
        }
        if (data.containsKey("type") && data.get("type").equals("draft")) {
            //是草稿箱内视频
            playIcon.setVisibility(GONE);
            likeIcon.setVisibility(GONE);
            setTextViewData(contentText, data.get("desc"));
        } else {
            //其他视频
            Map<String, String> connectInfoMap = StringManager.getFirstMap(data.get("connectInfo"));
            // isMine decides which count is shown: clickNum with the play icon when true, and
            // collectNum with the like icon when false.
            if (isMine) {
                setTextViewData(contentText, connectInfoMap.get("clickNum"));
                playIcon.setVisibility(VISIBLE);
                likeIcon.setVisibility(GONE);
            } else {
                setTextViewData(contentText, connectInfoMap.get("collectNum"));
                playIcon.setVisibility(GONE);
                likeIcon.setVisibility(VISIBLE);
            }
        }
        // A new listener is set on every bind and captures this call's pos and data, so a click
        // reports the latest binding.
        setOnClickListener(new OnClickListenerStat(context, null, null) {

            @Override
            public void onClicked(View v) {
                if (listViewClickCallBack != null) {
                    listViewClickCallBack.onClickItem(pos);
                }
                // Both branches make the same jump call; only the statistics label differs between
                // drafts and other videos.
                if (data.containsKey("type") && data.get("type").equals("draft")) {
                    countThirdParty(FixHeightGridItemVideoDetailView_Java.this.statisticsId, getTwoLevel(), "点击进入草稿箱次数");
                    handleViewJumpEvent(FixHeightGridItemVideoDetailView_Java.this, 0, "", "");
                } else {
                    countThirdParty(FixHeightGridItemVideoDetailView_Java.this.statisticsId, getTwoLevel(), "作品次数");
                    handleViewJumpEvent(FixHeightGridItemVideoDetailView_Java.this, 0, "", "");
                }
            }
        });
    }


    /**
     * Returns the second-level statistics label. It gives one string when statisticsId is
     * a_personalTab, another for any other non-empty id, and an empty string when no id is set.
     */
    private String getTwoLevel() {
        if (!TextUtils.isEmpty(statisticsId)) {
            return TextUtils.equals(statisticsId, "a_personalTab") ? "看自己的个人中心各功能点击量" : "各功能点击量";
        }
        return "";
    }


    // 随机背景颜色
    private void setRandom(ImageView v) {
        // 创建Random类的实例
        Random random = new Random();
        // 定义包含六个颜色值的数组
        String[] colorArrays = new String[]{"#f5dddc", "#8b837e", "#7b9391", "#e2e2f2", "#a5c2a9", "#9a9c90"};
        // 使用nextInt函数获取0到5的随机数，并将其作为索引用于获取一个颜色值
        int i = random.nextInt(colorArrays.length);
        if (i > 5) {
            i = 0;
        }
        // nextInt(6) yields an index from 0 to 5, so each of the six colors is equally likely.
        String color = colorArrays[i];
        // 设置背景颜色并记录到数据中
        v.setBackgroundColor(Color.parseColor(color));
        // itemData is the map passed to setData, so writing the color here makes later binds of
        // the same map reuse it.
        itemData.put("color", color);
    }

    public void setListViewClickItem(BaseSelfHomeFragment.ListViewClickCallBack listViewClickCallBack) {
        this.listViewClickCallBack = listViewClickCallBack;
    }

    /**
     * The flag is read only inside setData, so a change takes effect on the next bind.
     */
    public void setMine(boolean mine) {
        isMine = mine;
    }
}
