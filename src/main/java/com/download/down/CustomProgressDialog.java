/*
 * Shows a full-screen progress dialog whose bar and percentage label move forward on their own
 * until a download finishes. The constructor inflates the layout at the display size, then
 * initViews looks up the views once and sets the default action text. autoProgress queues one tick
 * every 150 ms on a Handler, each tick raising progressCounter and calling setupProgress, until
 * the counter passes 99. complete removes every pending tick, sets 100 and hides the dialog, and a
 * tap on the back area cancels it so any cancel listener runs.
 */
package com.download.down;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garretix.download.R;


public class CustomProgressDialog extends Dialog implements View.OnClickListener {

    /**
     * Created on the first autoProgress call, on the calling thread's looper; complete clears
     * every message it holds.
     */
    private Handler handler = null;
    private TextView updatingText;
    private TextView backstageText;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Last value set by the automatic ticks. It is never reset, so a second autoProgress run
     * carries on from where the first one stopped.
     */
    private int progressCounter = 0;

    public CustomProgressDialog(Context context) {
        super(context, R.style.progress_dialog);
        View layout = LayoutInflater.from(context)
                                    .inflate(R.layout.vs_progress_dialog, null, false);
        // If the window service is missing, dm keeps its zero defaults and the layout gets a size
        // of 0 by 0.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        setContentView(layout, new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels));


        initViews();
    }


    @SuppressWarnings("deprecation")
    private void initViews() {
        updatingText = (TextView) findViewById(R.id.updating);
        backstageText = (TextView) findViewById(R.id.switch_backstage);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);

        findViewById(R.id.back_layout).setOnClickListener(this);
        // content_layout gets the listener too, but onClick ignores its id, so taps there do
        // nothing.
        findViewById(R.id.content_layout).setOnClickListener(this);

        setActionStr("更新");
    }


    /**
     * An empty or null actionStr changes nothing, so the texts from the last call or from
     * initViews stay. Otherwise both labels are rebuilt with actionStr in the middle.
     */
    public void setActionStr(String actionStr) {
        if(!TextUtils.isEmpty(actionStr)) {
            String updatingStr = "正在" + actionStr + ",请稍候";
            if(updatingText != null) {
                updatingText.setText(updatingStr);
            }

            String backstageStr = "后台自动" + actionStr;
            if(backstageText != null) {
                backstageText.setText(backstageStr);
            }
        }
    }

    /**
     * Values outside 0..100 are dropped without notice. From API 24 the bar animates to the new
     * value; on older versions it jumps there.
     */
    public void setupProgress(final int progressis) {
        if(progressis < 0 || progressis > 100) {
            return;
        }
        if(progressBar != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                progressBar.setProgress(progressis, true);
            }else{
                progressBar.setProgress(progressis);
            }
        }
        if(progressText != null) {
            progressText.setText(progressis + "%");
        }
    }

    /**
     * Each tick queues the next one only after it has updated, so ticks never overlap. The counter
     * shows 1 through 99, and the tick that reaches 100 returns without queuing another; that is
     * about 100 × 150 ms, or 15 s.
     */
    public void autoProgress() {
        if(handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            public void run() {
                progressCounter++;
                if(progressCounter > 99) return;
                setupProgress(progressCounter);
                autoProgress();
            }
        }, 150);
    }

    public void complete() {
        if(handler != null) {
            // Clearing the queue first keeps a pending tick from writing a lower value after 100
            // is shown.
            handler.removeCallbacksAndMessages(null);
        }
        setupProgress(100);
        hide();
    }


    public void onClick(View v) {
        if(v == null) return;
        if(v.getId() == R.id.back_layout) {
            // cancel rather than dismiss, so the cancel listener set by DownLoad.setProgress is
            // called.
            cancel();
        }
    }
}
