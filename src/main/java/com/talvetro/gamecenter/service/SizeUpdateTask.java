/*
 * Writes a newly learned total size to the task's database row on the main thread. It leaves the
 * task's status and listener untouched.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;

final class SizeUpdateTask implements Runnable {

    private final ContentValues values;

    private DownloadTask task;

    SizeUpdateTask(final DownloadTask task, final ContentValues values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        SkynetDatabase.updateDownload(task.taskId, values);
    }
}
