/*
 * Inflates two full-size overlays into a caller's RelativeLayout, a loading view with two frame
 * animations and a load-failure view, and switches them by visibility. The constructor builds the
 * loading view first, so the failure view is added later and draws above it, and both begin GONE.
 * Showing the loading view starts its animations before making it visible, and hiding it stops
 * them. Nothing hides one view when the other is shown.
 */
package acore.override.load;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

/**
 * loading界面
 */
public class LoadProgressManager {
	
	/**
	 * Kept only to read the animation drawables from resources in initProgressBar.
	 */
	private Context context;
	
	/** 进度条 **/
	private ViewGroup progressBar;
	/** 加载中 **/
	private TextView loadingText;
	/** 加载动画 **/
	private ImageView loadingImage;
	private AnimationDrawable loadingFrame;
	private ImageView pointImage;
	private AnimationDrawable pointFrame;
	
	/** 加载失败 **/
	private ViewGroup loadFailBar;
	
	/**
	 * Each construction adds two more children to container, so container must be non-null.
	 */
	public LoadProgressManager(Context context, RelativeLayout container) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// 初始化进度条
		initProgressBar(container, inflater);
		// 加载失败界面
		initLoadFailBar(container, inflater);
	}
	
	@SuppressLint("InflateParams")
	private void initProgressBar(RelativeLayout container, LayoutInflater inflater) {
		// A null root means the layout's own root params are not applied; MATCH_PARENT params are
		// given at addView instead.
		progressBar = (ViewGroup) inflater.inflate(R.layout.xh_main_loading, null, false);
		// Runs before the frames are read, so stopAnimations sees null drawables and only the
		// visibility changes to GONE.
		hideProgressBar();
		//动画start------------------
		loadingImage= (ImageView) progressBar.findViewById(R.id.loadingIv);
		pointImage= (ImageView) progressBar.findViewById(R.id.pointIv);
		loadingText= (TextView) progressBar.findViewById(R.id.loadingText);
	    // The casts need both drawables to be animation-lists, otherwise a ClassCastException is
	    // thrown here.
	    loadingFrame = (AnimationDrawable) context.getResources().getDrawable(R.drawable.loading_frame);
	    pointFrame = (AnimationDrawable) context.getResources().getDrawable(R.drawable.point_frame);
	    loadingImage.setImageDrawable(loadingFrame);
	    pointImage.setImageDrawable(pointFrame);
		//动画end------------------
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.addView(progressBar, params);
	}
	
	private void initLoadFailBar(RelativeLayout container, LayoutInflater inflater) {
		loadFailBar = (ViewGroup) inflater.inflate(R.layout.xh_main_loading_failed, null, false);
		hideLoadFailBar();
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.addView(loadFailBar, params);
	}

	/** 设置加载失败界面事件 **/
	public void setFailClickListener(OnClickListener clickListener) {
		// A null listener is ignored, so an existing listener cannot be cleared through this
		// method.
		if (clickListener == null || loadFailBar == null)
			return;
		loadFailBar.setOnClickListener(clickListener);
	}
	
	public boolean isShowingProgressBar() {
		return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
	}
	
	public void showProgressBar() {
		// The visibility guard means repeated calls do not restart animations that are already
		// running.
		if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
			startAnimations();
            progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideProgressBar() {
		if (progressBar != null && progressBar.getVisibility() != View.GONE) {
			stopAnimations();
            progressBar.setVisibility(View.GONE);
		}
	}
	
	public boolean isShowingLoadFailBar() {
		return loadFailBar != null && loadFailBar.getVisibility() == View.VISIBLE;
	}
	
	public void showLoadFailBar() {
		if (loadFailBar != null && loadFailBar.getVisibility() != View.VISIBLE) {
			loadFailBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideLoadFailBar() {
		if (loadFailBar != null && loadFailBar.getVisibility() != View.GONE) {
			loadFailBar.setVisibility(View.GONE);
		}
	}
	
	public void showLoadingText() {
		// Only visibility changes here; the dot animation keeps running while hidden if the
		// progress bar is shown.
		if(loadingText!=null)
			loadingText.setVisibility(View.VISIBLE);
		
		if(pointImage!=null)
			pointImage.setVisibility(View.VISIBLE);
	}
	
	public void hideLoadingText() {
		if(loadingText!=null)
			loadingText.setVisibility(View.GONE);
		
		if(pointImage!=null)
			pointImage.setVisibility(View.GONE);
	}
	
	private void startAnimations() {
		// The isRunning checks make start and stop idempotent, as show and hide may call them
		// repeatedly.
		if (loadingFrame != null && !loadingFrame.isRunning()) {
			loadingFrame.start();
		}
		if (pointFrame != null && !pointFrame.isRunning()) {
			pointFrame.start();
		}
	}
	
	private void stopAnimations() {
		if (loadingFrame != null && loadingFrame.isRunning()) {
			loadingFrame.stop();
		}
		if (pointFrame != null && pointFrame.isRunning()) {
			pointFrame.stop();
		}
	}

}
