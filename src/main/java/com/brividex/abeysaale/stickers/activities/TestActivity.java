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

import j.d.d.g_2;
import j.e.a.h0.o_2;
import j.e.b.f0.h_2;
import j.e.b.k_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Loads a notification text from assets and a random image from the server, then posts a
 * notification.
 */
public class TestActivity extends AppCompatActivity {

    private Activity getActivity() {
        return TestActivity.this;
    }


    public String loadJsonAsset(Context ctx) {
        String json = null;
        try {
            InputStream is = ctx.getAssets().open("qureka.json");
            // Reads the whole asset in one call on the basis of available(); a short read leaves
            // the tail as zero bytes.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Null here makes parsing in open fail, which goes to the outer catch.
            return null;
        }
        return json;

    }

    public void shareNotification(Context ctx, String header, String body, Bitmap profilePic, Intent intent) {
        j.f.a.c.a.a_2 notificationData = new j.f.a.c.a.a_2();
        notificationData.a(ctx, header, body);
        notificationData.d(body);
        notificationData.e(R.drawable.logo);
        notificationData.b(profilePic);
        notificationData.f(profilePic);
        notificationData.g(j.f.a.c.a.f);
        notificationData.h("Sticker Studio");
        notificationData.c(intent);
        notificationData.i();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 only reports that the launched screen was closed.
        if (requestCode == 100) {
            Activity activity = getActivity();
            j.f.a.a.c((Activity) TestActivity.this, "Closed");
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

            ArrayList<QurekaNotificationModel> notificationModel_s = new g_2().b().i(json, new j.d.d.z.a<List<QurekaNotificationModel>>() {
            }.e());
            // Only the first entry is used; an empty array throws and is reported by the outer
            // catch.
            QurekaNotificationModel notificationModel = notificationModel_s.get(0);
            ctx = getActivity();

            h_2<j.e.b.f0.c> request = k_2.q(ctx);
            request.a("https://app-backend.example/appdata/Qureka/getCreatives.php");
            ((j.e.b.f0.c) request).d().f(new o_2<String>() {
                @Override
                public void a(Exception e, String result) {
                    if (result != null) {
                        try {
                            String[] urls = result.split(",");
                            // Picks one image name uniformly at random from the comma-separated
                            // reply.
                            String imageName = urls[new Random().nextInt(urls.length)];
                            Activity ctx = getActivity();
                            RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.t(ctx).b();
                            requestBuilder.E0("https://app-backend.example/appdata/Qureka/creative/" + imageName);
                            requestBuilder.w0(new com.bumptech.glide.q.j.c<Bitmap>() {
                                @Override
                                public void g(Bitmap resource, com.bumptech.glide.q.k.b<? super Bitmap> transition) {
                                    Activity activity = getActivity();
                                    // The notification is built only once the bitmap has loaded; a
                                    // failed load posts nothing.
                                    shareNotification(activity, notificationModel.getHeader(), notificationModel.getBody(), resource, new Intent(TestActivity.this, OpenChromeCustomTabActivity.class));
                                }

                                @Override
                                public void k(Drawable placeholder) {
                                }
                            });

                        } catch (Exception ex) {
                            Activity anyActivity = getActivity();
                            j.f.a.a.c(TestActivity.this, ex.getMessage());
                        }

                    }
                }

            });
        } catch (Exception ex) {
            Activity activity = getActivity();
            j.f.a.a.a(TestActivity.this, ex.getMessage());
        }

    }
}
