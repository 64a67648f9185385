/*
 * Runs on the main thread once a download finishes. It saves the completion values to the task's
 * row, removes the temporary ".tmp" suffix from the file on disk and from the record, then marks
 * the task completed and tells its listener.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;

import java.io.File;

final class CompletedTask implements Runnable {

    private final ContentValues values;

    private DownloadTask task;

    CompletedTask(final DownloadTask task, final ContentValues values) {
        this.task = task;
        this.values = values;
    }

    @Override
    public final void run() {
        SkynetDatabase.updateDownload(task.taskId, values);
        File file = new File(task.record.path);
        if (file.exists()) {
            try {
                // Every ".tmp" in the path is removed, so /a/game.apk.tmp becomes /a/game.apk. The
                // in-memory path is updated afterwards, so the listener sees the final name.
                file.renameTo(new File(file.getAbsolutePath().replace(".tmp", "")));
               task.record.path= task.record.path.replace(".tmp", "");
               
            } catch (Exception e) {
            }
        }
        task.status = DownloadTaskListener.STATUS_COMPLETED;
        if (null != task.listener) {
            task.listener.onCompleted(task);
        }
    }
}
