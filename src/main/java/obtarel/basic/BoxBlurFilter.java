/*
 * A Glide transformation that box-blurs a bitmap. Each iteration runs one row pass that writes its
 * result transposed, then runs the same pass on that buffer with width and height swapped, which
 * blurs the columns and transposes back. The two int arrays swap roles between the passes, so the
 * finished pixels end up in in.
 */
package obtarel.basic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image with a box blur of the given horizontal and vertical radius, repeated iterations times.
 */
public class BoxBlurFilter extends BitmapTransformation {
    private final int hRadius, vRadius, iterations;

    public BoxBlurFilter(Context context, int hRadius, int vRadius, int iterations) {
        super(context);
        this.hRadius = hRadius;
        this.vRadius = vRadius;
        this.iterations = iterations;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth(), height = toTransform.getHeight();
        int[] in = new int[width * height], out = new int[width * height];
        toTransform.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < iterations; i++) {
            blur(in, out, width, height, hRadius);
            blur(out, in, height, width, vRadius);
        }
        return Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Blurs each row of in by radius and writes it transposed into out. */
    private static void blur(int[] in, int[] out, int width, int height, int radius) {
        int size = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Indices past an edge are clamped, so edge pixels repeat. With radius 1, the
                    // row values 0, 30, 60 give x=0 the sum 0+0+30, and divided by 3 that is 10.
                    int pixel = in[row + Math.min(width - 1, Math.max(0, x + k))];
                    a += pixel >>> 24;
                    r += (pixel >> 16) & 0xff;
                    g += (pixel >> 8) & 0xff;
                    b += pixel & 0xff;
                }
                // Integer division truncates each channel average. Writing to x*height+y
                // transposes the result, so the next pass reads the columns as rows.
                out[x * height + y] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
            }
        }
    }

    @Override
    public String getId() {
        // The id includes all three parameters, so Glide caches blurs with different settings
        // separately.
        return getClass().getName() + hRadius + "," + vRadius + "," + iterations;
    }
}
