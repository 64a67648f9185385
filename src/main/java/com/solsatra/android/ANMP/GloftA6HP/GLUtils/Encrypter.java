package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import android.util.Base64;

/**
 * Encodes the device id that goes into the ads page address ("&enc=1").
 */
public class Encrypter {

    public static String crypt(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
