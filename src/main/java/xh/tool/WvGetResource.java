package xh.tool;

import android.content.Context;

public class WvGetResource {
    /** The id of the app's resource of that type ("layout", "id", "string", ...) and name, 0 if none. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
