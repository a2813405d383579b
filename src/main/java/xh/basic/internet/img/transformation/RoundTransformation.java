/*
 * Redraws the input as a rounded rectangle of the same size, filled through a bitmap shader so the
 * picture's own pixels show inside the rounded corners.
 */
package xh.basic.internet.img.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of an image by the radius in pixels.
 */
public class RoundTransformation extends BitmapTransformation {
    private final int radius;

    public RoundTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // radius is used for both corner axes, so the corners are circular arcs; outside them the
        // ARGB_8888 result stays transparent.
        new Canvas(result).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the id so Glide caches results per radius; radius 8 and radius 12
        // give different keys.
        return getClass().getName() + radius;
    }
}
