/*
 * Handles the creatives response from Ion: on a non-null result it picks one comma-separated
 * creative name at random and starts a Glide bitmap load for it. NotificationImageTarget then
 * reads this object's fields to build the notification.
 */
package com.brividex.abeysaale.stickers.dailynotification;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.brividex.abeysaale.stickers.activities.QurekaNotificationModel;
import com.koushikdutta.async.future.FutureCallback;

import helpers.common.utils.MessageUtils;

import java.util.Random;

class CreativeLoader implements FutureCallback<String> {
    final AlarmRec alarmRec;
    final Context context;
    final QurekaNotificationModel model;

    CreativeLoader(AlarmRec alarmRec, Context context, QurekaNotificationModel model){
        this.alarmRec=alarmRec;
        this.context=context;
        this.model=model;
    }
    @Override
    public void onCompleted(Exception e, String result) {
        // A failed request gives a null result and nothing is shown; e is not examined.
        if (result != null) {
            try {
                // Pick a random creative from the comma-separated list
                String[] creativesArray = result.split(",");
                // For "a.png,b.png" the index is 0 or 1; a response made only of commas splits to
                // an empty array, so nextInt(0) throws and the catch shows the message.
                int creativeIndex = new Random().nextInt(creativesArray.length);
                String selectedCreative = creativesArray[creativeIndex];

                RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(context).asBitmap();
                bitmapRequestBuilder.load(alarmRec.creativeBaseUrl + selectedCreative);
                bitmapRequestBuilder.into(new NotificationImageTarget(this));
            } catch (Exception ee) {
                MessageUtils.showMessage(context,ee.getMessage());
            }
        }
    }
}
