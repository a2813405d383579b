/*
 * Binds one item of a two-column staggered video grid from a string map, showing the video's
 * description as the title, the author's nickname, a location tag and a cover image. The image
 * gets a fixed height worked out once from the screen width. It sits on a background color taken
 * from the map, or on a random color that is then written back into the map. initView runs from
 * every constructor, so the view fields are set before any setData call.
 */
package amodule.home.view;

import acore.override.view.BaseItemView_Java;
import acore.tools.StringManager;
import acore.tools.ToolsDevice;
import acore.widget.TagTextView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratalin.lbsvideo.R;

import java.util.Map;
import java.util.Random;

public class StaggeredGridItemVideoDetailView_Java extends BaseItemView_Java {

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TagTextView tagView;
    private int imageHeight2=0;
    private Map<String, String> infoMap;

    public StaggeredGridItemVideoDetailView_Java(@NonNull Context context) {
        super(context, R.layout.item_home_grid_view);
        initView();
    }

    public StaggeredGridItemVideoDetailView_Java(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.item_home_grid_view);
        initView();
    }

    public StaggeredGridItemVideoDetailView_Java(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, R.layout.item_home_grid_view);
        initView();
    }

    /**
     * Looks up the child views and fixes the image height once. For example, a screen width of
     * 1080 gives 1080/2 = 540, and 540*510/374 ≈ 736.4, which becomes 736 px. The halving is
     * integer division, so a width of 1081 also gives 736.
     */
    private void initView() {
        placeholderRes = 0;
        // 半屏宽度按 374:510 的比例计算图片高度
        imageHeight2 = (int) (ToolsDevice.getWindowPx(getContext()).widthPixels / 2 * 510 / 374.0f);
        imageView = (ImageView) findViewById(R.id.item_image);
        titleView = (TextView) findViewById(R.id.item_title_tv);
        descView = (TextView) findViewById(R.id.item_desc_tv);
        tagView= (TagTextView) findViewById(R.id.tag_topic);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setData(@NonNull Map<String, String> map, int position) {
        // An empty or null map leaves the previous item's content on screen.
        if(map == null || map.isEmpty())
            return;
        // The map is kept so that setRandom can store the color it picked back into the same map.
        infoMap = map;
        setTextViewData(titleView,map.get("desc"));
        Map<String, String> userInfoMap = StringManager.getFirstMap(map.get("userInfo"));
        String name = userInfoMap.get("nickName");
        if(!TextUtils.isEmpty(name)) {
            descView.setText("@"+name);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        Map<String, String> firstMap = StringManager.getFirstMap(map.get("poi"));
        String text1 = firstMap.get("text1");
        setTextViewData(tagView,text1);
        // A missing or empty color gets a random one, which setRandom saves under "color". Binding
        // the same map again then takes the else branch and reuses that color instead of choosing
        // a new one.
        if(!map.containsKey("color") || TextUtils.isEmpty(map.get("color"))) {
            setRandom(imageView);
        } else {
            imageView.setBackgroundColor(Color.parseColor(map.get("color")));
        }
        if(map.containsKey("imgUrl") && !TextUtils.isEmpty(map.get("imgUrl"))) {
            setViewImage(imageView,map.get("imgUrl"));
        } else {
            // Loading null clears any image still set on this view from an earlier item.
            Glide.with(getContext()).load((String) null).into(imageView);
        }
        // Every item gets the same image height, whatever the size of the loaded picture, and
        // CENTER_CROP fills that box.
        RelativeLayout.LayoutParams vgLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, imageHeight2);
        imageView.setLayoutParams(vgLayoutParams);
    }

    @Override
    public void setViewImage(ImageView imageView, String url) {
        if(imageView == null || TextUtils.isEmpty(url))
            return;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(getContext()).load(url).into(imageView);
    }

    /**
     * Picks one of the six colors with equal chance and writes it into infoMap, so setData must
     * have stored the map before this runs.
     */
    private void setRandom(ImageView imageView) {
        Random random=new Random();
        String[] colors={"#f5dddc","#8b837e","#7b9391","#e2e2f2","#a5c2a9","#9a9c90"};
        int i = random.nextInt(6);
        String color = colors[i> 5 ? 0 : i];
        imageView.setBackgroundColor(Color.parseColor(color));
        infoMap.put("color",color);
    }
}
