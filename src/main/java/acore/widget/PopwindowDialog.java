/*
 * Shows a confirm dialog by adding an inflated view straight to the WindowManager as a full-screen
 * toast-type window instead of using Dialog. The setters fill in the title, the message and two
 * buttons, and each returns this for chaining. show adds the view; cancel removes it and clears
 * windowManager, so an instance cannot be shown again after cancel.
 */
package acore.widget;

import acore.tools.Tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

public class PopwindowDialog {


	private View dialogView;
	private Context context;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;

	public PopwindowDialog(Context context) {
		this.context = context;
		initWindow();
	}

	private void initWindow(){
		// The window manager comes from the application context, and the view is inflated with no
		// parent, so its root layout parameters give way to layoutParams.
		windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		dialogView = LayoutInflater.from(context).inflate(R.layout.xh_new_dialog, null);
		layoutParams = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		//设置背景为透明
		layoutParams.format = PixelFormat.RGBA_8888;
		// Assigning flags replaces all the defaults with this single flag.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
		//把dialog设置在屏幕中央
		layoutParams.gravity = Gravity.CENTER;
	}


	/**
	 * 显示popWindow
	 */
	public void show(){

		windowManager.addView(dialogView,layoutParams);
		Tools.showLog("show Popwindow");
	}
	public void cancel(){
		if(windowManager!=null){
			// removeView runs only while the view is attached, so a cancel before show, or a
			// second cancel, skips the removal.
			if(dialogView!=null && dialogView.getParent()!=null){
				windowManager.removeView(dialogView);
			}
			windowManager = null;
		}
	}

	public PopwindowDialog setTitle(String title) {
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_title);
		tv.setText(title);
		// An empty title leaves the view's visibility as it was; nothing here ever hides it.
		if(!TextUtils.isEmpty(title))
			tv.setVisibility(View.VISIBLE);
		return this;
	}

	public PopwindowDialog setMessage(String msg) {
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_message);
		tv.setText(msg);
		if(!TextUtils.isEmpty(msg))
			tv.setVisibility(View.VISIBLE);
		return this;
	}

	public PopwindowDialog setCanselButton(String canselstr, View.OnClickListener clickListener) {
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_cancel);
		tv.setText(canselstr);
		tv.setOnClickListener(clickListener);
		return this;
	}

	public PopwindowDialog setSureButton(String surestr, View.OnClickListener clickListener) {
		TextView tv = (TextView) dialogView.findViewById(R.id.dialog_sure);
		tv.setText(surestr);
		tv.setOnClickListener(clickListener);
		return this;
	}
}
