package core.garretix.emj.tools;

import android.content.Context;

/**
 * Names of the emoji pictures: the emoji with code point hex "1f604" is drawable "emoji_1f604".
 */
public class EmjUtil {

    /** The drawable name of the emoji code. */
    public static String fromatString(String code) {
        return "emoji_" + code;
    }

    /** The drawable id of the emoji code; 0 when there is no picture of it. */
    public static Integer getEmoticonResId(String code, Context context) {
        return EmjGetResource.getIdByName(context, "drawable", fromatString(code));
    }
}
