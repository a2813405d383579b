/*
 * Shows a heart that rises and fades from a touch point. startPraise adds a square ImageView above
 * the pointer, runs the set built by getAimator and removes the view when the set ends, so each
 * call adds one child and later drops it. A second animator, built on PraiseEvaluator, sets alpha
 * from its fraction, and the random and interpolators fields serve only that path.
 */
package acore.widget;

import acore.tools.Tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norletix.R;

import java.util.Random;

public class LovePraiseLayout extends RelativeLayout{

    private Random random;
    private Interpolator[] interpolators;

    private PointF endPoint = null;

    /**
     * Side of the heart in pixels; init replaces this default with the dp_80 dimension.
     */
    private int praiseSize = 150;

    public LovePraiseLayout(Context context) {
        super(context);
        init();
    }

    public LovePraiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        praiseSize = Tools.getDimen(getContext(),R.dimen.dp_80);
        random = new Random();
        interpolators = new Interpolator[] { new AccelerateDecelerateInterpolator(), new AccelerateInterpolator(),
                new DecelerateInterpolator(), new LinearInterpolator() };
    }

    public void startPraise(float pointerX,float pointerY){
        // Centers the heart horizontally on the pointer and puts its bottom edge at it: with
        // praiseSize 240 and a touch at (500, 800) the margins are (380, 560). praiseSize/2 is
        // integer division, so an odd size rounds down.
        float x = pointerX - praiseSize/2;
        float y = pointerY - praiseSize;
        final ImageView praiseView = new ImageView(getContext());
        praiseView.setImageResource(com.dratalin.lbsvideo.R.drawable.heart);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(praiseSize,praiseSize);
        lp.setMargins((int)x,(int)y,0,0);
        praiseView.setLayoutParams(lp);
        this.addView(praiseView);
        AnimatorSet animatorSet = getAimator(praiseView,x,y);
        // Removing the view at the end keeps hearts from piling up as children after repeated
        // taps.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                LovePraiseLayout.this.removeView(praiseView);
            }
        });
        animatorSet.start();
    }

    /**
     * Over 600 ms the heart grows from 0.8 to full scale and fades from opaque to clear at the
     * same time. translationY has keyframes 0, 0 and -300, so it holds still for the first half of
     * the animated fraction and then rises 300 px; the outer set plays the inner set once.
     */
    public AnimatorSet getAimator(final ImageView view, float pointerX, float pointY){
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet animatorSet1 = new AnimatorSet();
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view,"translationY",0f,0f,-300f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view,"alpha",1f,0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",0.8f,1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,"scaleY",0.8f,1f);
        animatorSet1.playTogether(translationY,scaleX,scaleY,alpha);
        animatorSet1.setDuration(600);
        animatorSet.playSequentially(animatorSet1);
        return animatorSet;
    }


    /**
     * 点赞动画，贝塞尔曲线
     */
    private Animator createPraiseAnimator(final ImageView view, float pointerX, float pointerY) {
        PointF pointF1 = new PointF(0, 0);
        PointF pointF2 = new PointF(0, 0);
        // endPoint equals the start, so the curve begins and ends at the pointer and its shape
        // comes only from the two control points at the origin.
        this.endPoint = new PointF(pointerX, pointerY);

        ValueAnimator bezierAnimator = ObjectAnimator.ofObject(new PraiseEvaluator(pointF1,pointF2), new PointF(pointerX, pointerY), endPoint);
        Interpolator interpolator = interpolators[random.nextInt(interpolators.length-1)];
        bezierAnimator.setInterpolator(interpolator);
        bezierAnimator.setDuration(500);
        bezierAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Alpha is the fraction scaled by 0.3, so the view goes from clear to 30% opaque
                // over 500 ms.
                float value = valueAnimator.getAnimatedFraction();
                if (value >= 0 && value <= 1) {
                    view.setAlpha(value * 0.3f);
                }
            }
        });
        return bezierAnimator;
    }

    /**
     * 自定义TypeEvaluator,设置自定义点之后会重新计算和设置View的坐标.
     * 注意，一旦手写指定的Evaluator后，就不会在根据ObjectAnimator的对应属性来计算属性值了.也就是说确定属性值的计算都是在evaluate中实现.
     * 没有指定一般就是使用系统默认的Evaluator，例如：
     * {@link IntEvaluator#evaluate(float, Integer, Integer)}
     * {@link FloatEvaluator#evaluate(float, Number, Number)}
     */
    public class PraiseEvaluator implements TypeEvaluator<PointF>
    {
        /**
         * Control points of a cubic Bézier; the start and end points come from the animator's
         * values.
         */
        private PointF controlPoint1;
        private PointF controlPoint2;

        public PraiseEvaluator(PointF controlPoint1,PointF controlPoint2)
        {
            this.controlPoint1 = controlPoint1;
            this.controlPoint2 = controlPoint2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue,
                               PointF endValue)
        {
            PointF point = new PointF();
            // Cubic Bézier in Bernstein form: the weights (1-t)³, 3t(1-t)², 3t²(1-t) and t³ sum to
            // 1. At t = 0.5 they are 0.125, 0.375, 0.375 and 0.125, and t = 0 or t = 1 returns the
            // start or the end exactly.
            point.x = startValue.x * (1 - t) * (1 - t) * (1 - t)
                    + 3 * controlPoint1.x * t * (1 - t) * (1 - t) + 3 * controlPoint2.x * t * t
                    * (1 - t) + endValue.x * t * t * t;
            point.y = startValue.y * (1 - t) * (1 - t) * (1 - t)
                    + 3 * controlPoint1.y * t * (1 - t) * (1 - t) + 3 * controlPoint2.y * t * t
                    * (1 - t) + endValue.y * t * t * t;
            return point;
        }
    }

}
