/*
 * Base for list item views that bind a row of string data and load remote images into ImageViews.
 * setViewImage decides from the url whether to hide the image, show the placeholder or start a
 * Glide load, and stores the url as a view tag under R.string.tag. When the bitmap arrives, the
 * target built by getTarget compares that tag again, so a recycled view does not show another
 * row's picture. Public fields tune the placeholder, scale type, target size and save type, and
 * subclasses fill the row in setData.
 */
package acore.override.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import obtarel.basic.LoadImage;
import obtarel.basic.SubBitmapTarget;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.dratalin.lbsvideo.R;

import java.util.Map;

import xh.basic.tool.UtilImage;

public abstract class BaseItemView_Java extends BaseView_Java {
    /**
     * Same key that setViewImage and the target read and write, though both use R.string.tag
     * directly.
     */
    public final int tagKey = R.string.tag;
    public int placeholderRes = R.drawable.i_nopic;
    public int displayMode = 0;
    public int imageWidth = 0;
    public int imageHeight = 0;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public int columnCount = 1;

    public BaseItemView_Java(Context context, int layoutId) {
        super(context, layoutId);
    }

    public BaseItemView_Java(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
    }

    public BaseItemView_Java(Context context, AttributeSet attrs, int defStyle, int layoutId) {
        super(context, attrs, defStyle, layoutId);
    }

    public boolean keepAspect = false;
    /**
     * Passed to LoadImage as the save type of every load started by setViewImage.
     */
    public String saveType = "cache";

    public void setViewImage(final ImageView img, final String imgUrl) {
        if (imgUrl == null) {
            if (img != null) {
                img.setVisibility(View.GONE);
            }
            return;
        }
        if (img == null) return;
        img.setVisibility(View.VISIBLE);
        if (imgUrl.indexOf("http") != 0) {
            img.setImageResource(placeholderRes);
            img.setTag(R.string.tag, imgUrl);
            return;
        }

        // An equal tag means this url is already shown or loading in this view, so binding the
        // same row again does nothing.
        if (img.getTag(R.string.tag) != null && img.getTag(R.string.tag).equals(imgUrl)) {
            return;
        }
        img.setImageResource(placeholderRes);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Urls shorter than 10 characters stop here with the placeholder and without a tag, so the
        // next call for them runs through again.
        if (imgUrl.length() < 10) return;
        //设置下，防止异步加载乱数据
        img.setTag(R.string.tag, imgUrl);
        if (getContext() != null) {
            BitmapRequestBuilder<GlideUrl, Bitmap> builder = LoadImage.with(getContext())
                    .load(imgUrl)
                    .setSaveType(saveType)
                    .build();
            if (builder != null)
                builder.into(getTarget(img, imgUrl));
        }
    }

    public SubBitmapTarget getTarget(final ImageView img, final String imgUrl) {
        return new SubBitmapTarget() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                applyBitmap(bitmap, animation);
            }

            public void applyBitmap(Bitmap mBitmap, GlideAnimation<? super Bitmap> animation) {
                //下面逻辑主要解决，图片异步加载错乱的问题
                ImageView tempView = img.getTag(R.string.tag).equals(imgUrl) ? img : null;
                if (tempView != null && mBitmap != null) {
                    tempView.setScaleType(scaleType);
                    UtilImage.setImgViewByWH(tempView, mBitmap, imageWidth, imageHeight, keepAspect);
                }
            }
        };
    }

    public abstract void setData(@NonNull Map<String, String> map, int position);
}
