/*
 * Receives the downloaded creative bitmap from Glide and posts the notification through the
 * AlarmRec held by the CreativeLoader. It uses the chosen model's header and body and an intent to
 * OpenChromeCustomTabActivity.
 */
package com.brividex.abeysaale.stickers.dailynotification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

class NotificationImageTarget extends CustomTarget<Bitmap> {
    final CreativeLoader creativeLoader;
    NotificationImageTarget(CreativeLoader creativeLoader) {
        this.creativeLoader=creativeLoader;
    }
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        creativeLoader.alarmRec.showNotification(creativeLoader.context,
                creativeLoader.model.getHeader(),
                creativeLoader.model.getBody(), resource,
                new Intent(creativeLoader.context, OpenChromeCustomTabActivity.class));

    }
}
