/*
 * Keeps this layout from shrinking while the soft keyboard is open: each measure pass compares the
 * window's visible frame height with the cached root height and, when more than a quarter of it is
 * hidden, re-measures with the specs saved on the last pass without the keyboard.
 */
package acore.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class KeyboardLayout extends RelativeLayout {

	private Rect visibleFrame;
	private int rootViewHeight = 0;
	private int rootViewWidth = 0;
	private int lastHeightMeasureSpec;
	private int lastWidthMeasureSpec;

	public KeyboardLayout(Context context) {
		super(context);
		this.visibleFrame = new Rect();
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.visibleFrame = new Rect();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.getWindowVisibleDisplayFrame(visibleFrame);
		if(rootViewWidth==0&&rootViewHeight==0){
			rootViewWidth = this.getRootView().getWidth();
			rootViewHeight = this.getRootView().getHeight();
		}

		int heightDiff = visibleFrame.bottom - visibleFrame.top;
		// With a 1920 px root, a 1000 px visible frame hides 920 px, which is more than 480, so
		// the saved specs are reused.
		if((rootViewHeight - heightDiff)>(rootViewHeight/4)){
			// soft keyboard is shown: ignore this change and keep the previous measure specs
			super.onMeasure(lastWidthMeasureSpec, lastHeightMeasureSpec);
			return;
		}
		lastWidthMeasureSpec = widthMeasureSpec;
		lastHeightMeasureSpec = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
