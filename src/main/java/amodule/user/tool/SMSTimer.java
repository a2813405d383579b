/*
 * Process-wide singleton that requests an SMS verification code for a phone number. Once the send
 * succeeds, it counts down from COUNTDOWN_SECONDS and broadcasts each remaining second, then the
 * finish, through ObserverManager under "notify_sms_timer". The phone field doubles as a lock: a
 * repeat request for the same number is ignored until the send fails or the countdown ends, and
 * both of those reset it to empty. The ticks run as posts on one Handler.
 */
package amodule.user.tool;

import acore.logic.LoginManager;
import acore.override.helper.ObserverManager;

import android.os.Handler;
import android.text.TextUtils;

public class SMSTimer {

    public static final int COUNTDOWN_SECONDS = 30;
    public static final int MSG_COUNTDOWN = 1;
    public static final int MSG_FINISHED = 2;
    private static volatile SMSTimer sInstance = null;
    private Handler handler = null;
    private Runnable timerRunnable = null;

    private SMSTimer() {
        if (handler == null) {
            // The handler uses the looper of the thread that first calls instance(). Observers get
            // the message type as a string first, then the seconds left, or an empty string when
            // the countdown finishes.
            handler = new Handler(msg -> {
                boolean isHandler = true;
                switch (msg.what) {
                    case MSG_COUNTDOWN:
                        //countdown
                        ObserverManager.notify("notify_sms_timer", String.valueOf(MSG_COUNTDOWN), String.valueOf(countdown));
                        break;
                    case MSG_FINISHED:
                        //finished
                        ObserverManager.notify("notify_sms_timer", String.valueOf(MSG_FINISHED), "");
                        break;
                    default:
                        isHandler = false;
                        break;
                }
                return isHandler;

            });
        }
    }

    public static SMSTimer instance() {
        if (null == sInstance) {
            synchronized (SMSTimer.class) {
                if (null == sInstance) {
                    sInstance = new SMSTimer();
                }
            }
        }
        return sInstance;
    }

    private int countdown = -1;

    //phone number
    private String phone = "";

    public void startTmer(String phoneNumber, LoginManager.SMSSendCallback callback) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (TextUtils.equals(phone, phoneNumber)) {
            return;
        }
        this.phone = phoneNumber;
        // A send that fails, or can't start, frees the number, so the resend button can ask again.
        boolean started = LoginManager.getInstance().reqIdentifyCode("86", phone, new LoginManager.SMSSendCallback() {
            @Override
            public void onSendFalse() {
                phone = "";
                if (null != callback) {
                    callback.onSendFalse();
                }
            }

            @Override
            public void onSendSuccess() {
                countdown = COUNTDOWN_SECONDS;
                tick();

                if (null != callback) {
                    callback.onSendSuccess();
                }
            }
        });
        if (!started) phone = "";
    }

    private void tick() {
        if (handler == null) {
            return;
        }
        // Clearing pending messages and the runnable first means a restart replaces the running
        // countdown instead of adding a second one.
        handler.removeMessages(MSG_COUNTDOWN);
        handler.removeMessages(MSG_FINISHED);
        handler.removeCallbacks(timerRunnable);
        // The very first tick only creates and posts the runnable, so no second is taken off yet;
        // later ticks, including a restart, decrement right away. Starting from 30, observers see
        // 29 down to 1, about one second apart, and then the finish message.
        if (null == timerRunnable) {
            timerRunnable = () -> tick();
            handler.post(timerRunnable);
        } else {
            countdown--;
            if (countdown > 0) {
                handler.postDelayed(timerRunnable, 1000);
                handler.sendEmptyMessage(MSG_COUNTDOWN);
            } else {
                phone = "";
                handler.sendEmptyMessage(MSG_FINISHED);
            }
        }
    }
}
