/*
 * Recognises hidden commands typed as text and acts on them: toggling a stored home-API switch,
 * toasting the channel, or opening the debug screen. The switch is a boolean in the SpecialCommand
 * preferences, keyed by its own command string, which isOpenSwitchHomeApi reads back.
 */
package acore.logic;

import acore.tools.ChannelUtil;

import amodule.debug.DebugActivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

public class SpecialCommandHelper {

    public static final String PREFS_NAME = "SpecialCommand";

    public static final String COMMAND_PREFIX = "//";
    public static final String SWITCH_HOME_API_COMMAND = COMMAND_PREFIX + "switchhomeapi";
    public static final String CHANNEL_COMMAND = COMMAND_PREFIX + "channel";
    public static final String DEBUG_ACTIVITY_COMMAND = COMMAND_PREFIX + "debugactivity";

    /**
     * Returns true only for an exact match of one of the three commands; a null context, empty
     * text or any other text returns false with no side effect.
     */
    public static final boolean handleSpecialCommand(Context context, String command) {
        boolean result = true;
        if (context == null || TextUtils.isEmpty(command)) {
            result = false;
        } else {
            switch (command) {
                case SWITCH_HOME_API_COMMAND:
                    toggleSwitchHomeApi(context);
                    break;
                case CHANNEL_COMMAND:
                    Toast.makeText(context, ChannelUtil.getChannel(context), Toast.LENGTH_SHORT).show();
                    break;
                case DEBUG_ACTIVITY_COMMAND:
                    DebugActivity.startActivity(context);
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    private static void toggleSwitchHomeApi(Context context) {
        // Inverts the stored value, which defaults to false, so the first toggle stores true and
        // toasts the first label.
        boolean isOpen = !isOpenSwitchHomeApi(context);
        Toast.makeText(context, "当前为：" + (isOpen ? "运营删选数据接口" : "正式数据接口"), Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SWITCH_HOME_API_COMMAND, isOpen);
        editor.apply();
    }

    public static boolean isOpenSwitchHomeApi(@NonNull Context context) {
        // A null context reads as false instead of throwing.
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(SWITCH_HOME_API_COMMAND, false);
        } else {
            return false;
        }
    }

}
