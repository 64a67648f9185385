/*
 * Runs on the main thread after a download pauses: saves the paused status and any known size to
 * the task's row, marks the task paused and tells its listener, if set.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;

final class PausedTask implements Runnable {

    private final ContentValues values;
    private DownloadTask task;

    PausedTask(final DownloadTask task, final ContentValues values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        SkynetDatabase.updateDownload(task.taskId, values);
        task.status = DownloadTaskListener.STATUS_PAUSED;
        if (null != task.listener) {
            task.listener.onPaused(task);
        }
    }
}
