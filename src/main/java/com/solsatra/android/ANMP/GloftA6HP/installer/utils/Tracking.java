package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import android.telephony.TelephonyManager;

/**
 * Stand-in for the analytics service's setup: that service is not part of this project.
 */
public class Tracking {

    public static void init(TelephonyManager telephonyManager) {
    }
}
