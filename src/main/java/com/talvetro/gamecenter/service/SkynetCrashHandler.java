/*
 * An uncaught-exception handler that only logs a crash message and prints the stack trace. It
 * takes no other action on the thread or the service.
 */
package com.talvetro.gamecenter.service;

import android.util.Log;

final class SkynetCrashHandler implements Thread.UncaughtExceptionHandler {

    private SkynetService service;

    SkynetCrashHandler(final SkynetService service) {
    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        Log.e("SkynetService", "SkynetService crashed!");
        ex.printStackTrace();
    }
}
