package com.talvetro.gamecenter.core;

import android.os.Handler;
import android.os.Looper;

import com.talvetro.gc.offline.OfflineDB;
import com.talvetro.lib.internal.Net;

/**
 * After a login, puts the scores and achievements that were saved while offline on the server,
 * then tells its callback on the main thread.
 */
final class OfflineSyncManager implements Runnable {

    /** Hears when a sync has run. */
    abstract static class Callback {
        public void onSyncSucceeded() {
        }

        public void onSyncCompleted() {
        }

        public void onSyncFailed(int code) {
        }
    }

    private Callback callback;
    private boolean running;

    void init(Callback callback) {
        this.callback = callback;
    }

    /** Forgets a sync in flight, so that start runs a new one. */
    void reset() {
        running = false;
    }

    void start() {
        if (!running) {
            running = true;
            Net.executor.execute(this);
        }
    }

    @Override
    public void run() {
        OfflineDB db = OfflineDB.getInstance(DGCInternal.getInstance().getAppContext());
        db.uploadUnpostedHighScores();
        db.uploadUnpostedAchievements();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (callback != null) {
                    callback.onSyncSucceeded();
                }
            }
        });
    }
}
