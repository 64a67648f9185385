package com.google.android.c2dm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the C2DM client library's registration calls, playing the push service's part:
 * a registration gives the device a new id, delivered to the app's receiver service.
 */
public class C2DMessaging {

    /** The registration id that the receiver kept, or "" before any. */
    public static String getRegistrationId(Context context) {
        return prefs(context).getString("registration_id", "");
    }

    public static void register(Context context, String senderId) {
        context.startService(new Intent(C2DMBaseReceiver.REGISTRATION).setPackage(context.getPackageName())
                .putExtra("registration_id", UUID.randomUUID().toString()));
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("c2dm", Context.MODE_PRIVATE);
    }
}
