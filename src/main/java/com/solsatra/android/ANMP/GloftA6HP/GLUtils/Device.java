package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.solsatra.android.ANMP.GloftA6HP.iab.ServerInfo;

/**
 * The device's identity as the online services see it.
 */
public class Device {

    public Device() {
    }

    /** As the billing code makes it; the shop profile changes nothing in the device's identity. */
    public Device(ServerInfo serverInfo) {
    }

    public static String getUserAgent() {
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }

    /** The phone's IMEI or MEID, or null when the device gives none. */
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) SUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm.getDeviceId();
            return (id == null || id.length() == 0) ? null : id;
        } catch (Exception e) {
            return null;
        }
    }

    /** An identifier for this device that is never empty: the device id, else the Android id. */
    public static String getDeviceIdentifier() {
        String id = getDeviceId();
        if (id == null) {
            id = Settings.Secure.getString(SUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public String getIMEI() {
        return getDeviceId();
    }
}
