/*
 * Returns the private (mode 0) "GLPN" preferences that the receiver reads enablePushNotification
 * from.
 */
package com.solsatra.android.ANMP.GloftA6HP.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
    public static SharedPreferences get( Context context) {
        return context.getSharedPreferences( "GLPN", 0);
    }
}
