/*
 * Collects notification settings on a mutable Builder and posts them with one show call. The
 * setters only store fields. show reads all of them: it creates the channel named by channelName
 * on Android 8.0 and later, builds a NotificationCompat notification whose tap starts the stored
 * intent, adds a big-picture or big-text style chosen by style, and posts it under an id taken
 * from the clock. setup must run before show, because show reads context.
 */
package helpers.common.utils.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts a notification built from what its Builder was given.
 */
public class NotificationHelper {
    /**
     * Values for setStyle. Any other value, including the default 0, leaves the notification
     * without an expanded style.
     */
    public static final int STYLE_BIG_PICTURE = 1;
    public static final int STYLE_BIG_TEXT = 2;

    /**
     * A plain holder: each field stays null or 0 until its setter runs, and show checks none of
     * them.
     */
    public static class Builder {
        Context context;
        String title;
        String message;
        String bigText;
        String channelName;
        Bitmap largeIcon;
        Bitmap bigPicture;
        Intent intent;
        int smallIcon;
        int style;

        public void setup(Context context, String title, String message) {
            this.context = context;
            this.title = title;
            this.message = message;
        }

        public void setLargeIcon(Bitmap largeIcon) {
            this.largeIcon = largeIcon;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public void setBigText(String bigText) {
            this.bigText = bigText;
        }

        public void setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
        }

        public void setBigPicture(Bitmap bigPicture) {
            this.bigPicture = bigPicture;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void show() {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. The channel's id and visible name are both
            // channelName, so it has to be set before show on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(channelName, channelName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Auto-cancel removes the notification when it is tapped. The PendingIntent uses
            // request code 0 with FLAG_UPDATE_CURRENT, so a later notification with an equal
            // intent replaces the extras of the earlier pending one.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelName)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setLargeIcon(largeIcon)
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            // Only the value that matches the chosen style is used: bigPicture is ignored under
            // STYLE_BIG_TEXT, and bigText is ignored under STYLE_BIG_PICTURE.
            if (style == STYLE_BIG_PICTURE) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigPicture));
            } else if (style == STYLE_BIG_TEXT) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));
            }
            // The id is the current time in milliseconds cut to an int. Calls in different
            // milliseconds therefore post separate notifications instead of replacing one another.
            manager.notify((int) System.currentTimeMillis(), builder.build());
        }
    }
}
