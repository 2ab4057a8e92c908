/*
 * Test screen that builds a notification from local and remote content. open reads a notification
 * list from the qureka.json asset and takes its first entry. It then fetches a comma-separated
 * list of image names, picks one at random and loads it as a bitmap with Glide. When the bitmap is
 * ready, shareNotification shows a big-picture notification carrying an intent for
 * OpenChromeCustomTabActivity. Errors at each stage are shown as a message or a dialog.
 */
package com.brividex.abeysaale.stickers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.RequestBuilder;
import com.brividex.abeysaale.stickers.R;
import com.brividex.abeysaale.stickers.dailynotification.OpenChromeCustomTabActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import helpers.common.utils.MessageUtils;
import helpers.common.utils.notification.NotificationHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TestActivity extends AppCompatActivity {

    private Activity getActivity() {
        return TestActivity.this;
    }


    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; returns
     * null if the asset cannot be opened or read.
     */
    public String loadJsonAsset(Context ctx) {
        String json = null;
        try {
            InputStream is = ctx.getAssets().open("qureka.json");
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
     * The same bitmap serves as both the large icon and the big picture; the given intent is
     * passed to NotificationHelper along with the channel name Sticker Studio.
     */
    public void shareNotification(Context ctx, String header, String body, Bitmap profilePic, Intent intent) {
        NotificationHelper.Builder notificationData = new NotificationHelper.Builder();
        notificationData.setup(ctx, header, body);
        notificationData.setBigText(body);
        notificationData.setSmallIcon(R.drawable.logo);
        notificationData.setLargeIcon(profilePic);
        notificationData.setBigPicture(profilePic);
        notificationData.setStyle(NotificationHelper.STYLE_BIG_PICTURE);
        notificationData.setChannelName("Sticker Studio");
        notificationData.setIntent(intent);
        notificationData.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 produces the Closed message; other results pass through unchanged.
        if (requestCode == 100) {
            MessageUtils.showMessage(getActivity(), "Closed");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    public void open(View view) {
        Activity ctx = getActivity();
        String json = loadJsonAsset(ctx);
        try {

            // Gson maps each JSON object to a QurekaNotificationModel. A null json yields null and
            // an empty array has no entry 0, so both throw into the dialog at the end.
            ArrayList<QurekaNotificationModel> notificationModels = new GsonBuilder().create().fromJson(json, new TypeToken<List<QurekaNotificationModel>>() {
            }.getType());
            QurekaNotificationModel notificationModel = notificationModels.get(0);

            Builders.Any.B request = Ion.with(ctx).load("https://app-backend.example/appdata/Qureka/getCreatives.php");
            // Runs after the request completes; result is null when the request failed.
            request.asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    if (result != null) {
                        try {
                            String[] urls = result.split(",");
                            // For example, a reply x.png,y.png gives two names, and nextInt(2)
                            // picks index 0 or 1 with equal chance.
                            String imageName = urls[new Random().nextInt(urls.length)];
                            Activity ctx = getActivity();
                            RequestBuilder<Bitmap> requestBuilder = Glide.with(ctx).asBitmap();
                            requestBuilder.load("https://app-backend.example/appdata/Qureka/creative/" + imageName);
                            requestBuilder.into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    Activity activity = getActivity();
                                    // notificationModel is the first JSON entry captured from
                                    // open, so the header and body stay fixed while the image
                                    // varies.
                                    shareNotification(activity, notificationModel.getHeader(), notificationModel.getBody(), resource, new Intent(TestActivity.this, OpenChromeCustomTabActivity.class));
                                }

                                // Nothing holds the bitmap beyond the notification call, so there
                                // is nothing to release here.
                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                }
                            });

                        } catch (Exception ex) {
                            MessageUtils.showMessage(TestActivity.this, ex.getMessage());
                        }

                    } else {
                        MessageUtils.showMessage(TestActivity.this, e.getMessage());
                    }
                }

            });
        } catch (Exception ex) {
            // Catches failures that happen before the request starts, such as an unreadable asset
            // or an empty list, and shows them in a dialog.
            MessageUtils.showDialog(getActivity(), ex.getMessage());
        }

    }
}
