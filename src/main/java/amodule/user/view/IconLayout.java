/*
 * Shows a horizontal row of round avatar images loaded with Glide from a list of maps. It shows
 * only as many as fit the screen width and appends a "more" icon when entries are left over. The
 * limit is computed once, when the view is created.
 */
package amodule.user.view;

import acore.tools.Tools;
import acore.tools.ToolsDevice;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norletix.R;

import java.util.List;
import java.util.Map;

import xh.basic.internet.img.transformation.RoundTransformation;

public class IconLayout extends LinearLayout {
    private int maxCount;

    public IconLayout(Context context) {
        super(context);
        initView();
    }

    public IconLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    LayoutInflater inflater;

    private void initView() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(HORIZONTAL);
        // Takes the screen width minus the dp_158 and dp_36 margins, divides it by the dp_26 width
        // per icon, and rounds down. At 1080 px wide and 3 px per dp, (1080 - 474 - 108) / 78 = 6
        // icons.
        maxCount = (ToolsDevice.getWindowPx(getContext()).widthPixels - Tools.getDimen(getContext(), R.dimen.dp_158) - Tools.getDimen(getContext(), R.dimen.dp_36)) / Tools.getDimen(getContext(), R.dimen.dp_26);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
    }

    public void setData(List<Map<String, String>> dataList) {

        // Each call rebuilds the row from scratch, so an empty or null list leaves it blank.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int count = (dataList.size() < maxCount) ? dataList.size() : maxCount;
        for (int i = 0; i < count; i++) {
            String href = dataList.get(i).get("");
            View v = inflater.inflate(com.dratalin.lbsvideo.R.layout.item_message_icon, this, false);
            ImageView img = v.findViewById(R.id.icon);
            Glide.with(getContext()).load(href)
                    .transform(new BitmapTransformation[]{new RoundTransformation(getContext(), 50)}).into(img);
            addView(v);
        }
        // After the loop, the child count equals the number of icons added, so the "more" icon
        // appears only when some entries were cut off.
        if (getChildCount() < dataList.size()) {
            ImageView imgMore = new ImageView(getContext());
            int iconSize = Tools.getDimen(getContext(), R.dimen.dp_20);
            imgMore.setLayoutParams(new LayoutParams(iconSize, iconSize));
            imgMore.setImageResource(com.dratalin.lbsvideo.R.drawable.icon_img_more);
            addView(imgMore);
        }
    }
}
