/*
 * Posts a daily promotional notification each time this receiver fires. It reads the qureka.json
 * asset into a list of header and body pairs, picks one at random, and then requests a
 * comma-separated list of creative names from the server. CreativeLoader picks one name and has
 * Glide fetch the image from creativeBaseUrl plus that name. NotificationImageTarget then calls
 * showNotification with the chosen text and the bitmap. Everything after the request runs
 * asynchronously, after onReceive has returned.
 */
package com.brividex.abeysaale.stickers.dailynotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.brividex.abeysaale.stickers.R;
import com.brividex.abeysaale.stickers.activities.QurekaNotificationModel;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import helpers.common.utils.notification.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AlarmRec extends BroadcastReceiver {
    String qurekaApiUrl = "https://stickers-api.example/appdata/Qureka/getCreatives.php";
    /**
     * Prefix for the creative image URLs: CreativeLoader appends one server-supplied name to it.
     */
    String creativeBaseUrl = "https://stickers-api.example/appdata/Qureka/creative/";

    /**
     * Returns the qureka.json asset as a UTF-8 string, or null on any IOException.
     */
    public String loadQurekaJson(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open("qureka.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }

    /**
     * Posts a big-picture notification that uses the same bitmap as both the large icon and the
     * expanded picture; intent is what a tap opens.
     */
    public void showNotification(Context context, String title, String message, Bitmap largeIcon, Intent intent) {
        NotificationHelper.Builder notificationStyler = new NotificationHelper.Builder();
        notificationStyler.setup(context, title, message);

        notificationStyler.setBigText(message);
        notificationStyler.setSmallIcon(R.drawable.logo);
        notificationStyler.setLargeIcon(largeIcon);
        notificationStyler.setBigPicture(largeIcon);
        notificationStyler.setStyle(NotificationHelper.STYLE_BIG_PICTURE);
        notificationStyler.setChannelName("Sticker Studio");
        notificationStyler.setIntent(intent);
        notificationStyler.show();

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // To read the json file from assets
            Gson gson = new GsonBuilder().create();


            Type type = new TypeToken<List<QurekaNotificationModel>>() {
            }.getType();
            String json = loadQurekaJson(context);
            // If the asset is missing, json is null and Gson returns null, so the size() call
            // below throws and the catch handles it.
            ArrayList<QurekaNotificationModel> toSelectfrom = gson.fromJson(json, type);


            // An empty list makes nextInt(0) throw IllegalArgumentException, which the catch also
            // handles, so no request is sent.
            int index = new Random().nextInt(toSelectfrom.size());
            QurekaNotificationModel selectedModel = toSelectfrom.get(index);

            // To fetch the creative list from the remote Api

            Builders.Any.B builder = Ion.with(context).load(qurekaApiUrl);

            Future<String> future = builder.asString();
            // CreativeLoader carries the receiver, context and chosen text into the callback,
            // which runs after onReceive has returned.
            future.setCallback(new CreativeLoader(this, context, selectedModel));

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }


}
