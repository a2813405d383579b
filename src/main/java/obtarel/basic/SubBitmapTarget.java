package obtarel.basic;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Where a loaded image goes: override onResourceReady, or setBitmap, which it calls.
 */
public abstract class SubBitmapTarget extends SimpleTarget<Bitmap> {

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        setBitmap(bitmap, animation);
    }

    public void setBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
    }
}
