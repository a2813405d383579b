package acore.widget.multifunction;

import android.content.Context;

/** The words that mark a reply. */
public class ReplayBuilder extends StyleBuilder {
    public ReplayBuilder(Context context, String text) {
        super(context, text, "#999999");
    }
}
