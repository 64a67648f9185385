package com.talvetro.gamecenter.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the mall's product icons from their URLs in the background and keeps them in memory.
 */
final class IconLoader {

    private final Map<String, Drawable> cache = new HashMap<String, Drawable>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Returns the icon at once when it is cached; otherwise returns null and, for a URL, hands the
     * icon to the callback on the UI thread once it has loaded.
     */
    synchronized Drawable loadIcon(final String url, final IconCallback callback) {
        if (url == null || url.length() == 0) {
            return null;
        }
        if (cache.containsKey(url)) {
            return cache.get(url);
        }
        executor.execute(new Runnable() {
            public void run() {
                final Drawable icon = fetch(url);
                if (icon != null) {
                    synchronized (IconLoader.this) {
                        cache.put(url, icon);
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onIconLoaded(icon);
                        }
                    });
                }
            }
        });
        return null;
    }

    private static Drawable fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                InputStream in = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap == null ? null : new BitmapDrawable(bitmap);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows a loaded icon in the product's image view. */
    static final class IconCallback {
        private final ImageView icon;

        IconCallback(SkynetProductActivity.ProductAdapter adapter, ImageView icon) {
            this.icon = icon;
        }

        void onIconLoaded(Drawable drawable) {
            icon.setImageDrawable(drawable);
        }
    }
}
