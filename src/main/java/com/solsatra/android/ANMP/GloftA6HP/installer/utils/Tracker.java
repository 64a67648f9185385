package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import android.util.Log;

/**
 * Stand-in for the installer's analytics events: the analytics service is not part of this
 * project, so each event is only logged.
 */
public class Tracker {

    public static void launchInstallerTracker(int wifiMode, boolean firstLaunch) {
        Log.d("Tracker", "installer launched, wifi mode " + wifiMode + ", first " + firstLaunch);
    }

    public static void downloadStartTracker(int wifiMode, boolean viaCarrier) {
        Log.d("Tracker", "download started, wifi mode " + wifiMode + ", carrier " + viaCarrier);
    }

    public static void downloadFinishTracker(int wifiMode, boolean viaCarrier) {
        Log.d("Tracker", "download finished, wifi mode " + wifiMode + ", carrier " + viaCarrier);
    }
}
