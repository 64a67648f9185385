/*
 * Runs the static Initializer.init() on a thread of its own instead of the caller's.
 */
package com.talvetro.gamecenter.core;

final class InitThread extends Thread {
    private DGCInternal internal;

    InitThread(final DGCInternal paramDGCInternal) {
    }

    @Override
    public final void run() {
        Initializer.init();
    }
}
