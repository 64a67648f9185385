package com.solsatra.android.ANMP.GloftA6HP.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.ANMP.GloftA6HP.GLGame;

/**
 * Local push notifications: a push to myself that is due within a day is not sent to the server
 * but set as an alarm. When it rings, the alarm hands the message to C2DMReceiver as a received
 * push, which shows the notification.
 */
public class LocalPushManager {

    private static final String idPrefix = "PN_LID_";
    private static final String receiveAction = "com.google.android.c2dm.intent.RECEIVE";
    private static Context context;
    private static AlarmManager alarmManager;

    public static void Init() {
        context = GLGame.getActivityContext().getApplicationContext();
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public static String SecondsToHours(int iSeconds) {
        return (iSeconds / 3600) + "h " + (iSeconds % 3600 / 60) + "m " + (iSeconds % 60) + "s";
    }

    /**
     * Sets an alarm that delivers the message after the delay, and returns its push id.
     */
    public static String SetAlarm(Bundle iBundleValues, int iDelay) {
        SharedPreferences settings = Prefs.get(context);
        int number = settings.getInt("localPushCount", 0) + 1;
        settings.edit().putInt("localPushCount", number).commit();
        String pushId = idPrefix + number;
        Intent intent = getIntent().putExtras(iBundleValues).putExtra("id", pushId);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + iDelay * 1000L,
                PendingIntent.getService(context, number, intent, 0));
        return pushId;
    }

    public static void CancelAlarm(String iPushId) {
        int number = Integer.parseInt(iPushId.substring(idPrefix.length()));
        PendingIntent pendingIntent = PendingIntent.getService(context, number, getIntent(), 0);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    private static Intent getIntent() {
        return new Intent(context, C2DMReceiver.class).setAction(receiveAction);
    }
}
