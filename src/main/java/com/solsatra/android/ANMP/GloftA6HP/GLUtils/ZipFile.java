package com.solsatra.android.ANMP.GloftA6HP.GLUtils;

import com.solsatra.android.ANMP.GloftA6HP.installer.utils.PackFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

/**
 * Unpacks a downloaded data zip in place.
 */
public class ZipFile {

    /** The folder of a pack file under dataPath (the pack lists Windows-style ".\\folder" names). */
    public static String getFolder(PackFile file, String dataPath) {
        return dataPath + file.getFolder().replace(".\\", "").replace("\\", "/") + "/";
    }

    /**
     * Unzips dataPath/folder/zipName to dataPath/folder/name (the zip holds that one file) and
     * deletes the zip. False when it fails.
     */
    public static boolean unZip(PackFile file, String dataPath) {
        String folder = getFolder(file, dataPath);
        File zip = new File(folder + file.getZipName());
        try {
            java.util.zip.ZipFile zipFile = new java.util.zip.ZipFile(zip);
            boolean unzipped = false;
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(folder + file.getName());
                    byte[] buffer = new byte[32 * 1024];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    unzipped = true;
                    break;
                }
            } finally {
                zipFile.close();
            }
            if (!unzipped) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        zip.delete();
        return true;
    }
}
