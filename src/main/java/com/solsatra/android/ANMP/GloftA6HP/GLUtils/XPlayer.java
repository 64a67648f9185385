package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import android.net.Uri;
import android.os.Build;

/**
 * Client of the online service: the wifi-mode, new-version, IAB profile and IAB notification
 * requests. Each send* starts a request; the matching handle* returns true once it is done, and
 * then getWHTTP().m_response holds the answer and getLastErrorCode() its error code.
 */
public class XPlayer {
    static final String WIFI_MODE_URL = "https://xplayer.example/wifi_mode.php";
    static final String IAB_NOTIFICATION_URL = "https://xplayer.example/iab_notification.php";

    private static Device mDevice;
    private static final WHTTP mWHTTP = new WHTTP();
    private static String mGGI = "";
    private static String mUID = "";

    /** The answer of the new-version request, null when it failed. */
    public String str_response;

    public XPlayer(Device device) {
        mDevice = device;
    }

    public static Device getDevice() {
        if (mDevice == null) {
            mDevice = new Device();
        }
        return mDevice;
    }

    public static WHTTP getWHTTP() {
        return mWHTTP;
    }

    /** 0 when the last request was answered, else its HTTP status (-1: no answer). */
    public static int getLastErrorCode() {
        return mWHTTP.m_status == 200 ? 0 : mWHTTP.m_status;
    }

    public static void setGGIUID(String ggi, String uid) {
        mGGI = ggi;
        mUID = uid;
    }

    private static String deviceQuery() {
        return "model=" + Uri.encode(Build.MODEL) + "&device=" + Uri.encode(SUtils.getPhoneDevice());
    }

    public void sendWifiModeRequest() {
        mWHTTP.sendByGet(WIFI_MODE_URL, deviceQuery());
    }

    public boolean handleWifiModeRequest() {
        return !mWHTTP.isInProgress();
    }

    public void sendRequestNewVersion(String url, String key) {
        str_response = null;
        mWHTTP.sendByGet(url, key);
    }

    public boolean handleRequestNewVersion() {
        if (mWHTTP.isInProgress()) {
            return false;
        }
        str_response = mWHTTP.m_response;
        return true;
    }

    public void sendIABProfileRequest(String url) {
        mWHTTP.sendByGet(url, deviceQuery());
    }

    public boolean handleIABProfileRequest() {
        return !mWHTTP.isInProgress();
    }

    public void sendIABNotification(int type, String notifyType, String orderId) {
        mWHTTP.sendByGet(IAB_NOTIFICATION_URL, "ggi=" + Uri.encode(mGGI) + "&uid=" + Uri.encode(mUID)
                + "&type=" + type + "&notify=" + Uri.encode(notifyType) + "&order=" + Uri.encode(orderId));
    }

    public boolean handleIABNotification() {
        return !mWHTTP.isInProgress();
    }
}
