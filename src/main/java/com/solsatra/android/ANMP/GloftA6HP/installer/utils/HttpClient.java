package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The installer's connection to the data server: one GET at a time, whole or a byte range.
 */
public class HttpClient {
    private static final int TIMEOUT_STEP = 5000;
    private int mTimeout = 10000;
    private HttpURLConnection mConnection;

    /** The answer's body; throws FileNotFoundException when the server has no such file. */
    public InputStream getInputStream(String url) throws IOException {
        return open(url, null);
    }

    /**
     * The bytes [headerLen + start, headerLen + start + length) of the answer at url: the zips
     * follow the header (the length of pack.info and pack.info itself).
     */
    public InputStream getInputStream(String url, long start, int headerLen, long length) throws IOException {
        long from = headerLen + start;
        return open(url, "bytes=" + from + "-" + (from + length - 1));
    }

    private InputStream open(String url, String range) throws IOException {
        close();
        mConnection = (HttpURLConnection) new URL(url).openConnection();
        mConnection.setConnectTimeout(mTimeout);
        mConnection.setReadTimeout(mTimeout);
        if (range != null) {
            mConnection.setRequestProperty("Range", range);
        }
        return mConnection.getInputStream();
    }

    /** The header of the last answer, "" when it has none. */
    public String getHeaderField(String name) {
        String value = mConnection == null ? null : mConnection.getHeaderField(name);
        return value == null ? "" : value;
    }

    public void close() {
        if (mConnection != null) {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    public void incrementConnectionTimeout() {
        mTimeout += TIMEOUT_STEP;
    }
}
