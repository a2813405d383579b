package acore.widget.multifunction;

import android.content.Context;

/** The time of a comment, small and light. */
public class TimeBuilder extends StyleBuilder {
    public TimeBuilder(Context context, String text) {
        super(context, text, "#bbbbbb");
        config.setTextSize(sp(12));
    }
}
