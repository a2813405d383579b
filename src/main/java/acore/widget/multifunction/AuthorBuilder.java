/*
 * A StyleBuilder that gives the commenter's name its own fixed text colour.
 */
package acore.widget.multifunction;

import android.content.Context;

/** The commenter's name. */
public class AuthorBuilder extends StyleBuilder {
    public AuthorBuilder(Context context, String text) {
        super(context, text, "#5a7fa8");
    }
}
