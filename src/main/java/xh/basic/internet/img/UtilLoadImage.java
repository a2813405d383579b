package xh.basic.internet.img;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Image loading over Glide.
 */
public class UtilLoadImage {
    /** Kept as long as the disk cache allows. */
    public static final String SAVE_LONG = "long";
    /** Kept only while the cache has room. */
    public static final String SAVE_CACHE = "cache";

    protected final Context appContext;

    public UtilLoadImage(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Builder getBuilder(Activity activity) {
        return new Builder(activity);
    }

    public Builder getBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String url;
        private String saveType = SAVE_CACHE;
        private final List<BitmapTransformation> transformations = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public Builder setSaveType(String saveType) {
            this.saveType = saveType;
            return this;
        }

        public Builder addBitmapTransformation(BitmapTransformation transformation) {
            transformations.add(transformation);
            return this;
        }

        /**
         * The request, or null when there is nothing to load or the activity has gone. A local
         * path loads as that file, any other address as a URL; callers only hand it a target.
         */
        @SuppressWarnings("unchecked")
        public BitmapRequestBuilder<GlideUrl, Bitmap> build() {
            if (context == null || TextUtils.isEmpty(url)
                    || (context instanceof Activity && ((Activity) context).isFinishing()))
                return null;
            Object model = url.startsWith("/") ? new File(url) : new GlideUrl(url);
            BitmapRequestBuilder<GlideUrl, Bitmap> request = (BitmapRequestBuilder) Glide.with(context).load(model).asBitmap()
                    .diskCacheStrategy(SAVE_LONG.equals(saveType) ? DiskCacheStrategy.ALL : DiskCacheStrategy.RESULT);
            if (!transformations.isEmpty())
                request.transform(transformations.toArray(new BitmapTransformation[0]));
            return request;
        }
    }
}
