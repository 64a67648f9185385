package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Context, file and preference helpers shared by the game's Java side.
 */
public class SUtils {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void release() {
        mContext = null;
    }

    /** The text of a file, or null when it can't be read. */
    public static String ReadFile(String path) {
        try {
            return read(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The text of a raw resource, or null when it can't be read. */
    public static String ReadFile(int rawResId) {
        try {
            return read(mContext.getResources().openRawResource(rawResId));
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static void WriteFile(String path, String data) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
        }
    }

    /** The value of key in a QA settings file of KEY=value lines, or null. */
    public static String getOverriddenSetting(String file, String key) {
        String text = ReadFile(file);
        if (text == null) {
            return null;
        }
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0 && line.substring(0, eq).trim().equals(key)) {
                return line.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /**
     * The address to use for a fixed server address: QA can point every fixed server at another
     * one with SERVER_LINK=scheme://host[:port] in the data folder's qaTestingConfigs.txt, which
     * keeps the path and the query.
     */
    public static String getServerUrl(String url) {
        String link = getOverriddenSetting(getPreferenceString("SDFolder", "", "GLGamePrefs") + "/qaTestingConfigs.txt", "SERVER_LINK");
        if (link == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return link + (path < 0 ? "" : url.substring(path));
    }

    public static String getPhoneDevice() {
        return Build.DEVICE;
    }

    private static SharedPreferences getPreferences(String prefsName) {
        return mContext.getSharedPreferences(prefsName, 0);
    }

    public static void setPreference(String key, String value, String prefsName) {
        getPreferences(prefsName).edit().putString(key, value).commit();
    }

    public static void setPreference(String key, boolean value, String prefsName) {
        getPreferences(prefsName).edit().putBoolean(key, value).commit();
    }

    public static void setPreference(String key, int value, String prefsName) {
        getPreferences(prefsName).edit().putInt(key, value).commit();
    }

    // The getters read a value stored under another type too: converted, or def when it can't be.

    public static String getPreferenceString(String key, String prefsName) {
        return getPreferenceString(key, null, prefsName);
    }

    public static String getPreferenceString(String key, String def, String prefsName) {
        Object value = getPreferences(prefsName).getAll().get(key);
        return value == null ? def : value.toString();
    }

    public static int getPreferenceInt(String key, int def, String prefsName) {
        Object value = getPreferences(prefsName).getAll().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getPreferenceBoolean(String key, boolean def, String prefsName) {
        Object value = getPreferences(prefsName).getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value == null ? def : Boolean.parseBoolean(value.toString());
    }
}
