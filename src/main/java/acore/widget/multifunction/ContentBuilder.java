/*
 * A StyleBuilder that gives the comment's own text a fixed text colour and no other style.
 */
package acore.widget.multifunction;

import android.content.Context;

/** The comment's own text. */
public class ContentBuilder extends StyleBuilder {
    public ContentBuilder(Context context, String text) {
        super(context, text, "#333333");
    }
}
