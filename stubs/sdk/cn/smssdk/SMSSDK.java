/*
 * Stand-in for the MobTech SMS SDK, written for this project: no SMS is sent. The code "sent" to a
 * number is written to the log and kept in codes, where the replacement server reads it.
 */
package cn.smssdk;

import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    /** The last code sent to each number, by "zone phone". */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(zone + " " + phone, code);
        Log.i("SMSSDK", "SMS code for +" + zone + " " + phone + ": " + code);
        for (EventHandler handler : handlers)
            handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, true);
    }
}
