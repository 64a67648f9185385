package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

public class CRC {

    /** True when the CRC32 of the file at path is crc. */
    public static boolean isValidChecksum(String path, long crc) {
        CRC32 crc32 = new CRC32();
        try {
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[32 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc32.update(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            return false;
        }
        return crc32.getValue() == crc;
    }
}
