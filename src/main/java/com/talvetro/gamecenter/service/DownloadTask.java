/*
 * Downloads one file described by a SkynetDatabase row into a ".tmp" path on a worker thread. It
 * resumes from the bytes already on disk with an HTTP Range request. Every state change is posted
 * to the main thread as a small Runnable, which writes status and size to the row, sets status and
 * calls the listener. pause and cancel only set flags that the read loop checks between buffers,
 * so they take effect at the next chunk. httpClient must be assigned before run, which uses it
 * directly.
 */
package com.talvetro.gamecenter.service;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public final class DownloadTask implements Runnable {

    private final static String TAG = "DownloadTask";

    /**
     * DEFAULT_PROGRESS means no partial file existed at construction. UNKNOWN_PROGRESS is set when
     * the total size cannot be learned, so no percentage is possible.
     */
    private static final int DEFAULT_PROGRESS = -2;
    private static final int UNKNOWN_PROGRESS = -1;

    public boolean running = false;

    public HttpClient httpClient;
    public DownloadTaskListener listener;
    public long taskId;
    /**
     * The task's database row. The constructor rewrites its path to end in ".tmp", and
     * CompletedTask strips that suffix again.
     */
    public SkynetDatabase.DownloadRecord record;
    /**
     * The expected full size in bytes, where a negative value means unknown. A size learned from
     * the response is written to the row once, through SizeUpdateTask.
     */
    private long totalSize;
    private long downloadedBytes;
    /**
     * paused and canceled are read together under this object's lock once per buffer in run.
     * cancel sets both of them.
     */
    private boolean paused;
    private boolean canceled;
    private boolean done;
    /**
     * After construction, status is changed only by the posted main-thread Runnables, never
     * directly by run.
     */
    int status;
    private int progress;
    /**
     * Shared by all tasks, so database writes and listener calls happen on the main thread in the
     * order they were posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Throws a RuntimeException when no row exists for the id.
     */
    public DownloadTask(final long taskId) {
        this.taskId = taskId;

        record = SkynetDatabase.getDownloadById(taskId);
        if (null == record) {
            throw new RuntimeException("The local database has no record with id " + taskId);
        }
        LogUtil.e(TAG, "databaseItem--path-->" + record.path);
        // Because the suffix is always appended, a later task for the same id finds the same
        // partial file and resumes from it.
        record.path = record.path + ".tmp";

        totalSize = record.targetSize;
        status = DownloadTaskListener.STATUS_NONE;

        final File file = new File(record.path);
        // An existing partial file sets the resume offset and the starting percent, so 3,000 of
        // 12,000 bytes gives progress 25.
        if (file.isFile() && file.exists()) {
            this.downloadedBytes = file.length();
            if (totalSize > 0L) {
                this.progress = (int) (downloadedBytes * 100 / totalSize);
            }
        } else {
            // With no file yet, the parent folders are created so the FileOutputStream in run can
            // open the path.
            file.getParentFile().mkdirs();
            progress = DEFAULT_PROGRESS;
        }
    }


    private void prepareFile() {
        status = DownloadTaskListener.STATUS_NONE;

        final File file = new File(record.path);
        if (file.isFile() && file.exists()) {
            this.downloadedBytes = file.length();
            if (totalSize > 0L) {
                this.progress = (int) (downloadedBytes * 100 / totalSize);
            }
        } else {
            file.getParentFile().mkdirs();
            progress = DEFAULT_PROGRESS;
        }
    }

    public final void run() {
        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_STARTED);
        // The started state is posted before any network work, so the listener hears onStarted
        // even when the request then fails.
        mainHandler.post(new StartedTask(this, values));

        Log.i(TAG, "task " + taskId + " started in thread " + Thread.currentThread().getName());
        FileOutputStream stream = null;
        HttpGet get = null;
        InputStream content = null;

        // The do-while(false) body runs once. break leaves early on pause or failure, and finally
        // always closes the file, aborts the request and closes the input.
        do {
            try {
                get = new HttpGet(record.url);
                /* 尝试断点续传 */
                if (downloadedBytes > 0L) {
                    // With 3,000 bytes on disk, the request carries "Range: bytes=3000-".
                    get.setHeader("Range", "bytes=" + downloadedBytes + "-");
                }
                final HttpResponse reponse = httpClient.execute(get);
                final int code = reponse.getStatusLine().getStatusCode();
                // Only 200 and 206 are accepted. Any other code is thrown into the catch below and
                // reported as failed.
                if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
                    throw new IOException("unexpected status " + code);
                }
                // Resetting the offset makes the stream open without append, so the old partial
                // bytes are overwritten.
                if (code == HttpStatus.SC_OK && downloadedBytes > 0L) {
                    /* 服务器返回完整内容，重新下载 */
                    downloadedBytes = 0L;
                }

                final HttpEntity entity = reponse.getEntity();
                if (null == entity) {
                    throw new IOException("entity is null");
                }
                content = entity.getContent();
                if (null == content) {
                    throw new IOException("inputstream is null");
                }
                long length = entity.getContentLength();
                if (ServerConfig.debugEnabled) {
                    LogUtil.i(TAG, "content length is " + length);
                }
                long oldTotal = totalSize;
                // When resuming, the entity length counts only the remaining bytes, so an unknown
                // total becomes offset plus length, for example 3,000 + 9,000 = 12,000. A known
                // total is kept. A fresh download takes the length as is, when it is positive.
                if (downloadedBytes > 0L) {
                    /* 断点续传 */
                    if (totalSize < 0L && length > 0L) {
                        totalSize = downloadedBytes + length;
                    }

                } else {
                    /* 新下载 */
                    if (length > 0) {
                        totalSize = length;
                    }
                }

                // If the total is still unknown, progress stays at -1. A total that was unknown
                // before this response is now saved to the row.
                if (totalSize < 0L) {
                    progress = UNKNOWN_PROGRESS;
                } else {
                    // 总长度原先未知，写入数据库
                    if (oldTotal < 0L) {
                        ContentValues values2 = new ContentValues();
                        values2.put("_size", totalSize);
                        mainHandler.post(new SizeUpdateTask(this, values2));
                    }
                }

                // The file is appended to when resuming and truncated otherwise.
                stream = new FileOutputStream(record.path, downloadedBytes > 0L);
                final byte[] buffer = new byte[4096];
                int n = content.read(buffer);

                while (-1 != n) {
                    boolean paused;
                    boolean canceled;
                    // Both flags are copied under the lock, so a cancel, which sets them together,
                    // is never seen half applied.
                    synchronized (this) {
                        paused = this.paused;
                        canceled = this.canceled;
                    }

                    // On pause, the current buffer is not written, and those bytes are fetched
                    // again on resume because the offset comes from the file length. A single
                    // extra read that hits end of stream turns the pause into a completion, and
                    // the held buffer is written first.
                    if (paused) {
                        if (canceled) {
                            notifyCanceled();
                        } else if (-1 == content.read()) {
                            stream.write(buffer, 0, n);
                            downloadedBytes += n;
                            notifyCompleted();
                        } else {
                            notifyPaused();
                        }
                        break;

                    } else {
                        stream.write(buffer, 0, n);
                        downloadedBytes += n;
                        // Progress is reported only when the whole percent rises, for example
                        // 6,000 of 12,000 bytes gives 50. With an unknown total, nothing is
                        // reported.
                        if (this.totalSize > 0L) {
                            final int old = this.progress;
                            final int newer = (int) (this.downloadedBytes * 100 / this.totalSize);
                            if (newer > old) {
                                listener.onProgress(this, progress);
                            }
                            this.progress = newer;
                        }
                        n = content.read(buffer);
                    }
                }

                boolean b;
                boolean c;
                synchronized (this) {
                    b = this.paused;
                    c = this.canceled;
                }
                // When the loop ends at end of stream and the task is not paused, the result is
                // canceled if the flag is set, otherwise completed.
                if (!b) {
                    if (c) {
                        notifyCanceled();
                    } else {
                        notifyCompleted();
                    }
                }
            } catch (Exception localException) {

                if (ServerConfig.debugEnabled) {
                    localException.printStackTrace();
                }

                // Any exception, including the IOExceptions thrown above, posts the failed state
                // with any known size. The partial file is left on disk.
                values = new ContentValues();
                values.put("_status", DownloadTaskListener.STATUS_FAILED);
                if (totalSize > 0L) {
                    values.put("_size", totalSize);
                }
                mainHandler.post(new FailedTask(this, values));

                Log.i(TAG, "task " + taskId + " ran into exception in thread " + Thread.currentThread().getName());

                break;
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
                if (null != get) {
                    get.abort();
                }
                if (null != content) {
                    try {
                        content.close();
                    } catch (IOException e) {
                    }
                }
            }

        } while (false);

        if (ServerConfig.debugEnabled) {
            LogUtil.i(TAG, "task " + taskId + " end in thread " + Thread.currentThread().getName());
        }
    }

    private void notifyStarted() {
        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_STARTED);
        mainHandler.post(new StartedTask(this, values));
        Log.i(TAG, "task " + taskId + " started in thread " + Thread.currentThread().getName());
    }

    /**
     * Posts the completed state with path and size. The rename that drops ".tmp" happens later, in
     * CompletedTask on the main thread.
     */
    private void notifyCompleted() {
        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_COMPLETED);
        values.put("_path", record.path);
        if (totalSize > 0L) {
            values.put("_size", totalSize);
        }
        mainHandler.post(new CompletedTask(this, values));
        Log.i(TAG, "task " + taskId + " completed in thread " + Thread.currentThread().getName());
    }

    private void notifyPaused() {
        Log.e(TAG, "onPause");
        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_PAUSED);
        if (totalSize > 0L) {
            values.put("_size", totalSize);
        }
        mainHandler.post(new PausedTask(this, values));
        Log.i(TAG, "task " + taskId + " paused in thread " + Thread.currentThread().getName());
    }

    private void notifyCanceled() {

        // The partial file is deleted on the worker thread before the canceled state is posted, so
        // a later task for the same id starts from zero.
        File file = new File(record.path);
        boolean result = file.delete();
        Log.i(TAG, "task canceled, delete file " + file.getPath()+"success-->"+result);

        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_CANCELED);
        if (totalSize > 0L) {
            values.put("_size", totalSize);
        }
        mainHandler.post(new CanceledTask(this, values));
        Log.i(TAG, "task " + taskId + " canceled in thread " + Thread.currentThread().getName());
    }

    private void notifyFailed() {
        ContentValues values = new ContentValues();
        values.put("_status", DownloadTaskListener.STATUS_FAILED);
        if (totalSize > 0L) {
            values.put("_size", totalSize);
        }
        mainHandler.post(new FailedTask(this, values));
        Log.i(TAG, "task " + taskId + " ran into exception in thread " + Thread.currentThread().getName());
    }


    /**
     * Only sets the flag. run sees it at the next buffer and posts the paused, completed or
     * canceled state.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * Both flags are set under the lock, so run takes the cancel branch, which deletes the partial
     * file.
     */
    void cancel() {
        synchronized (this) {
            pause();
            canceled = true;
        }
    }

    private int getStatus() {
        return status;
    }

    /**
     * Returns a whole percent, -2 when no file existed at construction, or -1 once the total
     * proved unknown.
     */
    int getProgress() {
        return progress;
    }

    @Override
    protected final void finalize() throws Throwable {
        super.finalize();
        Log.i(TAG, "finalize " + taskId);
    }
}
