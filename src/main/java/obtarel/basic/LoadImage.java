/*
 * Provides a lazily created single image loader: init stores the context and creates the instance,
 * and each with() call asks that instance for a request builder.
 */
package obtarel.basic;

import android.app.Activity;
import android.content.Context;

import xh.basic.internet.img.UtilLoadImage;

/** 
 * Description:图片加载，内部封装不用关心各种配置，只需要已引用地址就好
 * 
 */
public class LoadImage extends UtilLoadImage {

	public static Context appContext = null;
	private static LoadImage instance = null;

	private LoadImage(Context appContext) {
		super(appContext);
	}

	public static LoadImage init(Context context) {
		appContext = context;
		return getInstance();
	}

	public static LoadImage getInstance() {
		// If getInstance runs before init, the loader is built with a null context, and a later
		// init does not replace it.
		if (instance == null) {
			instance = new LoadImage(appContext);
		}
		return instance;
	}

	public static Builder with(Activity activity) {
		return getInstance().getBuilder(activity);
	}

	public static Builder with(Context context) {
		return getInstance().getBuilder(context);
	}
}
