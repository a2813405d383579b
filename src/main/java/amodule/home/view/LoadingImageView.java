/*
 * Sweeps the image across the full screen width in a loop: a 600 ms left-to-right pass, then a 600
 * ms right-to-left pass, each showing its own image resource when one is set. Each pass starts the
 * other from its end listener until cancelled, and startAnimation and cannelAnimation drive the
 * loop through the shared isCancelled flag.
 */
package amodule.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class LoadingImageView extends ImageView{
    private ObjectAnimator moveLeftAnimator;
    private ObjectAnimator moveRightAnimator;
    private AnimatorSet rightAnimatorSet;
    private AnimatorSet leftAnimatorSet;

    /**
     * Drawable ids for the right-moving and left-moving passes. A value of 0 or less keeps the
     * current image.
     */
    private int loadingResStart;
    private int loadingResEnd;
    private boolean isCancelled;

    public LoadingImageView(Context context) {
        super(context);
        initAnimators();
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimators();
    }

    public LoadingImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimators();
    }

    private void initAnimators(){
        // If no WindowManager is available, the metrics stay zero and the image does not move.
        int screenWidth = getWindowPx(getContext()).widthPixels;
        ObjectAnimator moveToLeftAni = new ObjectAnimator();
        // Runs from one screen width off the left edge to one off the right edge, so the image
        // enters and leaves fully.
        moveRightAnimator = ObjectAnimator.ofFloat(this, "translationX", -screenWidth, screenWidth);
        moveRightAnimator.setDuration(600);
        moveRightAnimator.setInterpolator(new LinearInterpolator());
        rightAnimatorSet = new AnimatorSet();
        rightAnimatorSet.play(moveRightAnimator);
        rightAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
               if (loadingResStart > 0){
                   setImageResource(loadingResStart);
               }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also fires when the set is ended or cancelled, so this flag is
                // what stops the loop.
                if (!isCancelled) {
                    leftAnimatorSet.start();
                }
            }
        });

        ObjectAnimator moveToRightAni = new ObjectAnimator();
        moveLeftAnimator = ObjectAnimator.ofFloat(this, "translationX", screenWidth, -screenWidth);
        moveLeftAnimator.setDuration(600);
        moveLeftAnimator.setInterpolator(new LinearInterpolator());
        leftAnimatorSet = new AnimatorSet();
        leftAnimatorSet.play(moveLeftAnimator);
        leftAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (loadingResEnd > 0){
                    setImageResource(loadingResEnd);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isCancelled) {
                    rightAnimatorSet.start();
                }
            }
        });
    }

    public void startAnimation(){
        setVisibility(VISIBLE);
        isCancelled = false;
        // Starts only when neither pass is running, so repeated calls do not stack a second loop.
        if (rightAnimatorSet != null && !rightAnimatorSet.isRunning() && leftAnimatorSet != null && !leftAnimatorSet.isRunning()){
            rightAnimatorSet.start();
        }
    }

    public void cannelAnimation(){
        setVisibility(GONE);
        // Set before end() because end() calls onAnimationEnd, which would otherwise start the
        // opposite pass.
        isCancelled = true;
        if (rightAnimatorSet != null) {
            rightAnimatorSet.end();
            rightAnimatorSet.cancel();
        }
        if (leftAnimatorSet != null) {
            leftAnimatorSet.end();
            leftAnimatorSet.cancel();
        }
    }

    public void setLoadingRes(int res1, int res2){
        loadingResStart = res1;
        loadingResEnd = res2;
    }

    public DisplayMetrics getWindowPx(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(dm);
        }
        return dm;
    }

    /**
     * Rounds half away from zero: 10 dp at density 3 gives 30, and -10 dp gives -30 instead of
     * -29.
     */
    public int dp2px(Context context, float dpVal) {
        float f = context.getResources().getDisplayMetrics().density;
        if (dpVal < 0)
            return -(int) ((-dpVal * f) + 0.5f);
        return (int) ((dpVal * f) + 0.5f);
    }

}
