/*
 * Runs on the main thread after a download is canceled: writes the given values to the task's
 * database row, marks the task canceled, then tells its listener, if one is set.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;

final class CanceledTask implements Runnable {

    private final ContentValues values;

    private DownloadTask task;

    CanceledTask(final DownloadTask task, final ContentValues values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        SkynetDatabase.updateDownload(task.taskId, values);
        task.status = DownloadTaskListener.STATUS_CANCELED;
        if (null != task.listener) {
            task.listener.onCanceled(task);
        }
    }
}
