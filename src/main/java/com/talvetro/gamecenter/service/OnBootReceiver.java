/*
 * Schedules the service intent to start two minutes after this broadcast arrives, using an alarm
 * that can wake the device. Nothing is scheduled when DGCInternal.buildServiceIntent returns null.
 */
package com.talvetro.gamecenter.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.talvetro.gamecenter.core.DGCInternal;

public class OnBootReceiver extends BroadcastReceiver {

    private static final long DELAY_MS = 2 * 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent serviceIntent = DGCInternal.buildServiceIntent(context, new Bundle());
        if (null != serviceIntent) {

            PendingIntent pendingIntent = PendingIntent.getService(context, 0, serviceIntent, 0);
            // ELAPSED_REALTIME_WAKEUP counts from boot, so 120,000 ms is added to the current
            // elapsed time.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_MS, pendingIntent);
        }
    }
}
