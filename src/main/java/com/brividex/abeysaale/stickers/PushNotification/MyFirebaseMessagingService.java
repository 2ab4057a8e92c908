package com.brividex.abeysaale.stickers.PushNotification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brividex.abeysaale.stickers.R;

import j.e.b.f0.c;
import j.e.b.f0.h_2;
import j.e.b.k_2;
import j.f.a.c.a;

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
            HashMap hashMap = new HashMap();
            Iterator<String> iterator = data.keySet().iterator();
            String title = null;
            String link = null;
            String body = null;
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
            intent.putExtra("direct_open", (String) hashMap.get("direct_open"));
            intent.putExtra("image", (String) hashMap.get("image"));
            intent.putExtra("open_ad", (String) hashMap.get("open_ad"));
            showNotification(this, title, (String) hashMap.get("image"), body, intent);
        } catch (Exception e) {
            logMessage(e.getMessage());
        }
    }

    public void showNotification(Context context, String title, String imageUrl, String body, Intent intent) {
        try {
            h_2 request = k_2.q(MyFirebaseMessagingService.this);
            request.a(imageUrl);
            Bitmap bitmap = (Bitmap) ((c) request).c().e().get();
            a.a_2 builder = new a.a_2();
            builder.a(context, title, body);
            builder.b(bitmap);
            builder.d(title);
            builder.e(R.drawable.logo);
            builder.f(bitmap);
            builder.g(a.e_3);
            builder.h("Examplesoft");
            builder.c(intent);
            builder.i();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e2) {
            e2.printStackTrace();
        }
    }
}
