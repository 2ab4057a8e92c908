/*
 * Re-registers the daily alarm that fires AlarmRec when the device finishes booting, because
 * alarms set with AlarmManager are cleared by a reboot. It also records a flag in AppPrefs.
 */
package com.brividex.abeysaale.stickers.dailynotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brividex.abeysaale.stickers.prefs.AppPrefs;

import java.util.Calendar;

public class DBR extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            PendingIntent pendingIntent;

                // Re-schedule the daily notification alarm after boot
                Intent alarmIntent = new Intent(context, AlarmRec.class);

                pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, 0);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // The first trigger is the current time, so a notification attempt can follow
                // right after boot; after that it repeats about daily, and the system may shift
                // the inexact timing.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

                AppPrefs.putBoolean(context, "not_first_time4", true);

        }
    }
}
