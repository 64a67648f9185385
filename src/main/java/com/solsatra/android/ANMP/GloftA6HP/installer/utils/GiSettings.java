package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import android.content.Context;

import com.solsatra.android.ANMP.GloftA6HP.R;

import java.util.Properties;

/**
 * The installer's settings: raw/gi_settings, KEY=value lines.
 */
public class GiSettings {
    private final Properties mSettings = new Properties();

    public void readSettings(Context context) {
        try {
            mSettings.load(context.getResources().openRawResource(R.raw.gi_settings));
        } catch (Exception e) {
        }
    }
}
