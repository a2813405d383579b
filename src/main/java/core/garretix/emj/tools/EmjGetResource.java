package core.garretix.emj.tools;

import android.content.Context;

/**
 * The app's resources by name, for the emoji keyboard.
 */
public class EmjGetResource {

    /** The id of the resource of that type ("layout", "id", "drawable", ...) and name; 0 if none. */
    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The dimension of that name (such as "dp_10") in pixels. */
    public static float getDimen(Context context, String name) {
        return context.getResources().getDimension(getIdByName(context, "dimen", name));
    }
}
