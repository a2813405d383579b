/*
 * An IntentService that reads a push message's extras into NotificationData on its worker thread
 * and shows them as a notification. The custom extra is parsed with StringManager.getFirstMap, and
 * its "url" is the value the click intent carries. notify builds a broadcast PendingIntent to
 * NotificationClickBroadcastReceiver and posts the notification under the same id.
 */
package third.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import java.util.Map;

import acore.tools.StringManager;
import third.push.broadcast.NotificationClickBroadcastReceiver;
import third.push.model.NotificationData;

/**
 * Turns a push message (title, text, and its custom JSON with the "url" it opens) into a
 * notification; a tap on it goes to NotificationClickBroadcastReceiver.
 */
public class PushPraserService extends IntentService {
    private static final String CHANNEL = "push";

    public PushPraserService() {
        super("PushPraserService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService can deliver a null intent when the system restarts the service.
        if (intent == null) return;
        NotificationData data = new NotificationData();
        // The millisecond time serves as the id, so successive pushes don't replace each other.
        data.setNotificationId(System.currentTimeMillis());
        data.setChannel(intent.getStringExtra("channel"));
        data.setTitle(intent.getStringExtra("title"));
        data.setText(intent.getStringExtra("text"));
        data.setTickerText(intent.getStringExtra("text"));
        Map<String, String> custom = StringManager.getFirstMap(intent.getStringExtra("custom"));
        data.setOpenUrl(custom.get("url"));
        // A push with neither a title nor a text is dropped without a notification.
        if (!TextUtils.isEmpty(data.getTitle()) || !TextUtils.isEmpty(data.getText()))
            notify(this, data);
    }

    static void notify(Context context, NotificationData data) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        Intent click = new Intent(context, NotificationClickBroadcastReceiver.class);
        click.putExtra(NotificationClickBroadcastReceiver.RECEIVER_EXTRA_KEY, NotificationClickBroadcastReceiver.MAIN_SIMPLE_NAME);
        click.putExtra(NotificationClickBroadcastReceiver.URL_EXTRA_KEY, data.getOpenUrl());
        // Only the low 32 bits of the time are kept. The same id is the PendingIntent request
        // code, so each notification gets its own intent, and FLAG_UPDATE_CURRENT doesn't
        // overwrite the URL of an earlier one.
        int id = (int) data.getNotificationId();
        // Android 12 and later require a mutability flag on PendingIntents.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With auto-cancel, a tap both removes the notification and fires the broadcast above.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(data.getIconRes())
                .setContentTitle(data.getTitle())
                .setContentText(data.getText())
                .setTicker(data.getTickerText())
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build();
        manager.notify(id, notification);
    }
}
