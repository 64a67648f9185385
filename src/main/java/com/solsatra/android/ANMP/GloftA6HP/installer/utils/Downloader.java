package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import com.solsatra.android.ANMP.GloftA6HP.GLUtils.ZipFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Downloads the required files of the data pack on its own thread: each zip by its byte range
 * into its folder, then unpacks it and checks the file's CRC. The installer calls update() every
 * loop, which hands the thread's outcome on through m_isDownloadCompleted and m_isDownloadFailed.
 */
public class Downloader implements Runnable {
    public boolean m_isDownloadCompleted = false;
    public boolean m_isDownloadFailed = false;

    private final String mUrl;
    private final String mDataPath;
    private final int mHeaderLength;
    private Vector<PackFile> mFiles;
    private final HttpClient mClient = new HttpClient();
    private Thread mThread;
    private volatile boolean mStop;
    private volatile boolean mFinished;
    private volatile boolean mFailed;
    private volatile long mDownloadedSize;

    public Downloader(String url, String sdFolder, Vector<PackFile> files, int headerLen, int totalZipBytes) {
        mUrl = url;
        mDataPath = sdFolder + "/";
        mFiles = new Vector<PackFile>(files);
        mHeaderLength = headerLen;
    }

    public void start() {
        mStop = false;
        mDownloadedSize = 0;
        mFinished = false;
        mFailed = false;
        mThread = new Thread(this);
        mThread.start();
    }

    public void run() {
        try {
            for (PackFile file : mFiles) {
                if (mStop) {
                    throw new Exception("stopped");
                }
                download(file);
                String path = ZipFile.getFolder(file, mDataPath) + file.getName();
                if (!ZipFile.unZip(file, mDataPath) || !CRC.isValidChecksum(path, file.getChecksum())) {
                    new File(path).delete();
                    throw new Exception("bad file " + path);
                }
            }
        } catch (Exception e) {
            mFailed = true;
        }
        mClient.close();
        mFinished = true;
    }

    private void download(PackFile file) throws Exception {
        File folder = new File(ZipFile.getFolder(file, mDataPath));
        folder.mkdirs();
        InputStream in = mClient.getInputStream(mUrl, file.getOffset(), mHeaderLength, file.getZipLength());
        OutputStream out = new FileOutputStream(new File(folder, file.getZipName()));
        try {
            byte[] buffer = new byte[32 * 1024];
            int left = file.getZipLength();
            while (left > 0 && !mStop) {
                int n = in.read(buffer, 0, Math.min(left, buffer.length));
                if (n < 0) {
                    throw new Exception("short zip " + file.getZipName());
                }
                out.write(buffer, 0, n);
                left -= n;
                mDownloadedSize += n;
            }
        } finally {
            out.close();
            in.close();
        }
        if (mStop) {
            throw new Exception("stopped");
        }
    }

    public void update() {
        if (mFinished && !m_isDownloadFailed && !m_isDownloadCompleted) {
            m_isDownloadFailed = mFailed;
            m_isDownloadCompleted = !mFailed;
        }
    }

    /** The bytes of zips downloaded since the last start. */
    public long getDownloadedSize() {
        return mDownloadedSize;
    }

    public void stopDownload() {
        mStop = true;
        mClient.close();
        try {
            if (mThread != null) {
                mThread.join();
            }
        } catch (InterruptedException e) {
        }
    }

    /** Downloads the given files on the next start(). */
    public void retryDownload(Vector<PackFile> files) {
        stopDownload();
        mFiles = new Vector<PackFile>(files);
        m_isDownloadCompleted = false;
        m_isDownloadFailed = false;
    }
}
