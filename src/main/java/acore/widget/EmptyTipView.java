/*
 * Shows an empty-state tip: every constructor inflates the tip layout into this view and forwards
 * clicks on its message text through onClick to an optional listener. Clicks arriving while no
 * listener is set are ignored.
 */
package acore.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dratalin.lbsvideo.R;

public class EmptyTipView extends ConstraintLayout
        implements View.OnClickListener {

    private TextView msgText;
    private View.OnClickListener tipClickListener;

    public EmptyTipView(Context context) {
        super(context);

        initView(context);
    }

    public EmptyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public EmptyTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    /**
     * Inflation must run before binding, because bindClickListener uses the msgText that
     * inflateLayout looks up.
     */
    private void initView(Context context) {
        inflateLayout(context);
        bindClickListener();
    }

    private void inflateLayout(Context context) {
        // Passing this as the root attaches the inflated views as children of this layout.
        LayoutInflater.from(context).inflate(R.layout.tip_empty_view, this);
        msgText = (TextView) findViewById(R.id.tip_msg);
    }

    private void bindClickListener() {
        msgText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the message text has this as its listener, so other ids do nothing.
        switch (view.getId()) {
            case R.id.tip_msg:
                if(tipClickListener != null) {
                    tipClickListener.onClick(view);
                }
                break;
        }
    }

    /**
     * Passing null stops forwarding without unbinding the message text.
     */
    public void setOnTipClickListener(View.OnClickListener listener) {
        this.tipClickListener = listener;
    }
}
