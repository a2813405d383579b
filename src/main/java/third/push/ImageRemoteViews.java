/*
 * A RemoteViews subclass whose constructors only pass their arguments to RemoteViews and which
 * adds asynchronous image loading through the LoadImage wrapper around Glide. The loaded bitmap is
 * only passed to the Callback and is never set on a view here, so the caller has to apply it to
 * these views itself.
 */
package third.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.widget.RemoteViews;

import obtarel.basic.LoadImage;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ImageRemoteViews extends RemoteViews {

    public ImageRemoteViews(String packageName, int layoutId) {
        super(packageName, layoutId);
    }

    public ImageRemoteViews(RemoteViews landscape, RemoteViews portrait) {
        super(landscape, portrait);
    }

    public ImageRemoteViews(Parcel parcel) {
        super(parcel);
    }

    //使用Glide 加载图片
    public void loadImage(String imageUrl, Context context, Callback callback) {

        // Builds a bitmap request with the "cache" save type. If the builder comes back null,
        // nothing loads and the callback never fires.
        BitmapRequestBuilder<GlideUrl, Bitmap> builder =
                LoadImage.with(context)
                             .load(imageUrl)
                             .setSaveType("cache")
                             .build();
        if (builder != null) {
            builder.into(new SimpleTarget() {

                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    // The raw SimpleTarget delivers an Object, which is cast to Bitmap because the
                    // builder makes a Bitmap request.
                    deliverBitmap((Bitmap) resource, glideAnimation);
                }

                public void deliverBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    //callback image
                    if (null != callback) {
                        // A null callback is allowed, and the image still loads but its result is
                        // dropped.
                        callback.callback(resource);
                    }
                }
            });
        }
    }

    //loadImage callback
    public interface Callback {

        void callback(Bitmap bitmap);
    }
}
