/*
 * Declares integer status codes for a download task's lifecycle and the callbacks through which
 * each lifecycle change of a task is reported.
 */
package com.talvetro.gamecenter.service;

public interface DownloadTaskListener {

    public final static int STATUS_NONE      = -1;
    public final static int STATUS_PENDING   = 1;
    public final static int STATUS_STARTED   = 3;
    /**
     * The numbers do not follow lifecycle order: paused is 2 while started is 3.
     */
    public final static int STATUS_PAUSED    = 2;
    public final static int STATUS_COMPLETED = 4;
    public final static int STATUS_FAILED    = 5;
    public final static int STATUS_CANCELED  = 6;

    void onStarted(final DownloadTask task);

    void onProgress(final DownloadTask task, final int progress);

    void onPaused(final DownloadTask task);

    void onCompleted(final DownloadTask task);

    void onFailed(final DownloadTask task);

    void onCanceled(final DownloadTask task);
}
