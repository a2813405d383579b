package acore.widget.multifunction;

import android.content.Context;

/** A tag after the commenter's name, such as "作者", on a coloured ground. */
public class AuthorTagBuilder extends StyleBuilder {
    public AuthorTagBuilder(Context context, String text) {
        super(context, " " + text + " ", "#ffffff");
        config.setBackgroudColor("#ff5a5f");
        config.setTextSize(sp(11));
    }
}
