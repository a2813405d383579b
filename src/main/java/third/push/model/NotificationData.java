/*
 * Mutable holder for one notification's fields: id, content and operation types, channel, title,
 * text, image URL, URL to open, ticker text and icon resource. It has no logic of its own. Each
 * field has a plain getter and setter that store values as given, with no checks, so null or empty
 * strings pass through unchanged.
 */
package third.push.model;

import com.norletix.R;

import third.push.NotificationContentType;
import third.push.NotificationOperationType;

public class NotificationData {
    private long notificationId;
    private NotificationContentType contentType;
    private String channel;
    private String title;
    private String text;
    private String imageUrl;
    private NotificationOperationType operationType;
    private String openUrl;
    private String tickerText;
    /**
     * iconRes starts as the launcher icon, so a notification built without setIconRes still has
     * one. The object fields start as null and notificationId starts at 0 until their setters run.
     */
    private int iconRes = R.drawable.ic_launcher;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public NotificationOperationType getOperationType() {
        return operationType;
    }

    public void setOperationType(NotificationOperationType operationType) {
        this.operationType = operationType;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTickerText() {
        return tickerText;
    }

    public void setTickerText(String tickerText) {
        this.tickerText = tickerText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NotificationContentType getContentType() {
        return contentType;
    }

    public void setContentType(NotificationContentType contentType) {
        this.contentType = contentType;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
