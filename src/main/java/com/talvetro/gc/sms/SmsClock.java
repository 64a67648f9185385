/*
 * Keeps a count of seconds, in 4-second steps, and persists it under "played_time" in the default
 * shared preferences so it carries over between launches. getInstance creates one shared instance.
 * start launches a HandlerThread whose ClockHandler advances the count. SmsDataStore and SmsFilter
 * read getPassedTime as their time stamp.
 */
package com.talvetro.gc.sms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;

public final class SmsClock {
    private static SmsClock instance;

    private static final String TAG = "SmsClock";

    private static final int MSG_TICK = 1;
    private static final int MSG_SAVE = 2;

    Context context;

    long passedTime;
    private boolean started;

    final long initialPassedTime;

    /**
     * The first call must pass a non-null context. Later calls, such as getInstance(null)
     * elsewhere, return the existing instance and ignore the argument.
     */
    public static SmsClock getInstance(Context ctx) {
        if (instance == null) {
            instance = new SmsClock(ctx);
        }
        return instance;
    }

    private SmsClock(Context ctx) {
        context = ctx.getApplicationContext();
        passedTime = readPassedTime();
        // Baseline that ClockHandler uses to space its saves every 8 seconds.
        initialPassedTime = passedTime;
    }

    public final void start() {
        // Prevents a second thread and a second tick chain.
        if (!started) {
            started = true;
            HandlerThread thread = new HandlerThread("clock_thread");
            thread.start();
            ClockHandler handler = new ClockHandler(this, thread.getLooper());
            handler.sendEmptyMessageDelayed(MSG_TICK, 1000L * 4L);
        }
    }

    void writePassedTime() {
        if (ServerConfig.debugEnabled) {
            Log.i(TAG, "writePassedTime=" + passedTime);
        }
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("played_time", passedTime);
        editor.commit();
    }

    public final long getPassedTime() {
        return passedTime;
    }

    private long readPassedTime() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong("played_time", 0);
    }
}
