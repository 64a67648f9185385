package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request at a time on a worker thread: send starts it, isInProgress polls it.
 */
public class WHTTP {
    /** The body of the last answer, or null when the request failed. */
    public String m_response;
    /** The HTTP status of the last answer, or -1 when the server could not be reached. */
    public int m_status;
    private volatile boolean m_inProgress;

    /** GETs url with the query appended; the address goes through SUtils.getServerUrl. */
    public void sendByGet(String url, String query) {
        final String address = SUtils.getServerUrl(url) + (query == null ? "" : (url.indexOf('?') < 0 ? "?" : "&") + query);
        m_inProgress = true;
        m_response = null;
        m_status = -1;
        new Thread(new Runnable() {
            public void run() {
                request(address);
                m_inProgress = false;
            }
        }).start();
    }

    public boolean isInProgress() {
        return m_inProgress;
    }

    private void request(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            m_status = connection.getResponseCode();
            if (m_status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            m_response = out.toString("UTF-8");
        } catch (Exception e) {
            m_response = null;
        }
    }
}
