package xh.basic.tool;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UtilImage {
    /**
     * Shows the bitmap at width x height pixels; a size of 0 or less is left as laid out, and with
     * keepAspect a missing height follows the bitmap's shape.
     */
    public static void setImgViewByWH(ImageView view, Bitmap bitmap, int width, int height, boolean keepAspect) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (width > 0) params.width = width;
            if (height > 0) params.height = height;
            else if (keepAspect && width > 0 && bitmap.getWidth() > 0)
                params.height = width * bitmap.getHeight() / bitmap.getWidth();
            view.setLayoutParams(params);
        }
        view.setImageBitmap(bitmap);
    }
}
