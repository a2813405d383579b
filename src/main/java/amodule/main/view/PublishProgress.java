/*
 * A view that shows a percentage counter while a publish runs, driven by the publish manager's
 * callbacks. It registers with the manager while attached to a window and unregisters on detach.
 * The pre-start callback shows it and starts the counter, and the end callback stops the counter
 * and hides the view.
 */
package amodule.main.view;

import acore.override.view.ModuleBasicView;

import amodule.main.controller.PublishManager;
import amodule.main.controller.PublishResponse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

public class PublishProgress extends ModuleBasicView implements PublishManager.OnPublishCallback {

    public static final int LAYOUT_ID = R.layout.v_publish_progress;
    TextView progressText;
    int progress = 0;

    public PublishProgress(Context context) {
        super(context, LAYOUT_ID);
    }

    public PublishProgress(Context context, AttributeSet attrs) {
        super(context, attrs, LAYOUT_ID);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PublishManager.getInstance().registOnPublishCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PublishManager.getInstance().unregistOnPublishCallback(this);
    }

    @Override
    public void init() {
        super.init();

        progressText = (TextView) findViewById(R.id.progress_text);
    }

    /**
     * The count runs on a timer and does not follow upload progress: every 200 ms it shows the
     * value and adds 1, from 0 up to 99, about 20 s in all. At 1 s the fifth tick shows "4%". It
     * stops once progress passes 99, which hide and onEnd also force by setting 100.
     */
    public void show() {
        progress = 0;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress <= 99) {
                    // The post-increment shows the current value and then advances it, so the
                    // first tick shows "0%".
                    progressText.setText(progress++ + "%");
                    postDelayed(this, 200);
                }
            }
        }, 200);
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Setting 100 both shows "100%" and makes the pending tick stop.
        progress = 100;
        progressText.setText(progress++ + "%");
        setVisibility(View.GONE);
    }

    @Override
    public void onPreStart() {
        show();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd(PublishResponse response) {
        // On failure the counter is stopped and the view hidden without first showing 100%.
        if (response == null || !response.success) {
            progress = 100;
            setVisibility(View.GONE);
        } else {
            hide();
        }
    }
}
