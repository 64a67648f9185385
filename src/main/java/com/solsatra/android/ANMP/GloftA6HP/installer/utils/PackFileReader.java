package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Reads pack.info: one line per file, its fields separated by tabs: folder, name, zip name,
 * length, zip length, offset of the zip, CRC32 of the file.
 */
public class PackFileReader {
    private long mBiggestSize = 0;

    public PackFileReader(Context context) {
    }

    public Vector<PackFile> read(String infoPath) throws IOException {
        Vector<PackFile> files = new Vector<PackFile>();
        BufferedReader in = new BufferedReader(new FileReader(infoPath));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().length() == 0) {
                    continue;
                }
                String[] f = line.split("\t");
                PackFile file = new PackFile(f[0], f[1], f[2], Long.parseLong(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5]), Long.parseLong(f[6]));
                files.add(file);
                mBiggestSize = Math.max(mBiggestSize, file.getLength());
            }
        } catch (RuntimeException e) {
            throw new IOException("bad pack.info line", e);
        } finally {
            in.close();
        }
        return files;
    }

    /** The length of the biggest file read. */
    public long getBiggestSize() {
        return mBiggestSize;
    }
}
