/*
 * Turns each incoming Firebase data message into a system notification. onMessageReceived takes
 * title, body and link out of the data map and collects every other key in a side map. It builds
 * an intent for NotificationProcessorActivity carrying six extras. showNotification then downloads
 * the image and posts the notification through NotificationHelper. Any exception along the way is
 * only logged, and no notification appears.
 */
package com.brividex.abeysaale.stickers.PushNotification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brividex.abeysaale.stickers.R;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import helpers.common.utils.notification.NotificationHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void logMessage(String str) {
        String message = "PF: " + str;
        Log.d("onMessageReceived: ", message);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            // Holds every key other than body, title and link. Only direct_open, image and open_ad
            // are read from it later.
            HashMap<String, String> hashMap = new HashMap<>();
            Iterator<String> iterator = data.keySet().iterator();
            String title = null;
            String link = null;
            String body = null;
            // Keys the message lacks leave their variables null. Each is still put as an extra, so
            // the activity finds the extra present but null rather than keeping its empty default.
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("body")) {
                    body = remoteMessage.getData().get("body");
                } else if (key.equals("title")) {
                    title = remoteMessage.getData().get("title");
                } else if (key.equals("link")) {
                    link = remoteMessage.getData().get("link");
                } else {
                    hashMap.put(key, remoteMessage.getData().get(key));
                }
            }
            Intent intent = new Intent(this, NotificationProcessorActivity.class);
            intent.putExtra("body", body);
            intent.putExtra("title", title);
            intent.putExtra("link", link);
            intent.putExtra("direct_open", hashMap.get("direct_open"));
            intent.putExtra("image", hashMap.get("image"));
            intent.putExtra("open_ad", hashMap.get("open_ad"));
            // The image URL comes from the side map and may be null if the message has no image
            // key.
            showNotification(this, title, hashMap.get("image"), body, intent);
        } catch (Exception e) {
            logMessage(e.getMessage());
        }
    }

    public void showNotification(Context context, String title, String imageUrl, String body, Intent intent) {
        Bitmap bitmap = null;
        try {
            // get() blocks until the download finishes, which Firebase permits because this
            // callback runs off the main thread. A failed download leaves the bitmap null, and the
            // notification is still posted without a picture.
            Builders.Any.B request = Ion.with(this).load(imageUrl);
            bitmap = request.withBitmap().asBitmap().get();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
        NotificationHelper.Builder builder = new NotificationHelper.Builder();
        builder.setup(context, title, body);
        builder.setLargeIcon(bitmap);
        // The expanded text repeats the title, not the body, under the big-text style set below.
        builder.setBigText(title);
        builder.setSmallIcon(R.drawable.logo);
        builder.setBigPicture(bitmap);
        builder.setStyle(NotificationHelper.STYLE_BIG_TEXT);
        builder.setChannelName("Examplesoft");
        // Tapping the notification starts NotificationProcessorActivity with the extras built in
        // onMessageReceived.
        builder.setIntent(intent);
        builder.show();
    }
}
