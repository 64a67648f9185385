/*
 * Keeps downloaded bitmaps as files in a picCache folder under the web cache directory. A URL maps
 * to a file name by URL-encoding it and stripping characters. Loading reuses a cached file while
 * it is younger than the timeout, otherwise fetches and saves it. Trimming sorts the folder by
 * modification time and deletes the oldest files to stay at 500 entries.
 */
package com.talvetro.gamecenter.core;

import android.graphics.Bitmap;

import com.talvetro.gamecenter.bean.PaymentMethod;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.lib.internal.NetworkClient;
import com.talvetro.lib.utils.StorageUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ImageCache {

    private ImageCache() {
        // no public constructor
    }

    /**
     * Computed once at class load, so later changes to the web cache path are not seen here.
     */
    private static String picCacheDir = WebCacheManager.getCacheDirPath() + "picCache/";

    /**
     * 加載圖片
     * 
     * @param url
     * @param timeout
     *            -1 for no timeout
     */
    private static void loadPicture(String url, long timeout, PaymentMethod.ResultCallback myImageCallback) {
        // With no usable storage nothing is read, fetched or written.
        if (!StorageUtils.isStorageAvailable())
            return;
        String filename = null;
        if (url != null && url.length() != 0) {
            filename = URLEncoder.encode(url).replaceAll("%", "").replaceAll("-", "").replace(".", "");
            // Cuts the name to 255 characters, so two URLs that agree in their first 255 encoded
            // characters share one cache file.
            if (filename.length() >= 255)
                filename = filename.substring(0, 255);
            File cacheDir = new File(picCacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            filename = picCacheDir + filename;
        }
        if (filename != null) {
            boolean needLoad = true;
            File f = new File(filename);
            if (f.exists()) {
                long currentTime = System.currentTimeMillis();
                long lastUpdateTime = f.lastModified();
                // A timeout of -1 treats any existing file as fresh. Otherwise the file's age in
                // milliseconds is compared, so a file saved 5000 ms ago with a timeout of 10000 is
                // reused.
                if (timeout == -1 || currentTime - lastUpdateTime <= timeout) {
                    needLoad = false;
                }
            }
            if (needLoad) {
                // Only a Bitmap result is written. Any other result leaves the cache as it was.
                Object result = NetworkClient.fetch(url);
                if (result instanceof Bitmap) {
                    try {
                        StorageUtils.saveBitmap((Bitmap) result, filename);
                        toFileUrl(filename);
                    } catch (Exception e) {
                        if (ServerConfig.debugEnabled) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                toFileUrl(filename);
            }
        }

    }

    /**
     * Uses the same name derivation as loadPicture and returns null for a null or empty URL. It
     * creates the cache folder as a side effect.
     */
    private static String getCacheFilePath(String url) {
        String filename = null;
        if (url != null && url.length() != 0) {
            filename = URLEncoder.encode(url).replaceAll("%", "").replaceAll("-", "").replace(".", "");
            if (filename.length() >= 255)
                filename = filename.substring(0, 255);
            File cacheDir = new File(picCacheDir);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            filename = picCacheDir + filename;
        }
        return filename;
    }

    /**
     * Makes room for newCacheCount files. Example: with 480 files and 30 new ones, 480 + 30 - 500
     * = 10, so the 10 oldest are deleted, leaving 470 + 30 = 500.
     */
    private static void trimCache(int newCacheCount) {
        File folder = new File(picCacheDir);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            List<File> fileList = new ArrayList<File>();
            int currentCacheCount = files.length;
            for (File file2 : files) {
                fileList.add(file2);
            }
            // When the sum is exactly 500, deleteCount is 0 and nothing is removed.
            if (currentCacheCount + newCacheCount >= 500) {
                // After sorting, index 0 is the oldest file, so the loop below removes the oldest
                // first.
                Collections.sort(fileList, new FileModifiedComparator());
                int listCount = fileList.size();
                int deleteCount = currentCacheCount + newCacheCount - 500;
                // Example: 10 files with newCacheCount 600 gives 110, which is clamped to the 10
                // files that exist.
                if (deleteCount > listCount)
                    deleteCount = listCount;
                for (int i = 0; i < deleteCount; i++) {
                    File fileToDelete = fileList.get(i);
                    fileToDelete.delete();
                }
            }
        } else
            folder.mkdirs();
    }

    private static String toFileUrl(String filename) {
        return "file://" + filename;
    }
}
