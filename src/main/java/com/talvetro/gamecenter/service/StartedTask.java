/*
 * Runs on the main thread when a download begins: saves the started status to the task's row,
 * marks the task started and tells its listener, if one is set.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;

final class StartedTask implements Runnable {

    private final ContentValues values;
    private DownloadTask task;

    StartedTask(final DownloadTask task, final ContentValues values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        SkynetDatabase.updateDownload(task.taskId, values);
        task.status = DownloadTaskListener.STATUS_STARTED;
        if (null != task.listener) {
            task.listener.onStarted(task);
        }
    }
}
