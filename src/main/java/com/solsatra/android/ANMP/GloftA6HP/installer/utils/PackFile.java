package com.solsatra.android.ANMP.GloftA6HP.installer.utils;

/**
 * One file of the game's data pack, as listed in pack.info: the zip that is downloaded into its
 * folder and the file that the zip unpacks to.
 */
public class PackFile {
    private final String mFolder;
    private final String mName;
    private final String mZipName;
    private final long mLength;
    private final int mZipLength;
    private final int mOffset;
    private final long mChecksum;

    public PackFile(String folder, String name, String zipName, long length, int zipLength, int offset, long checksum) {
        mFolder = folder;
        mName = name;
        mZipName = zipName;
        mLength = length;
        mZipLength = zipLength;
        mOffset = offset;
        mChecksum = checksum;
    }

    /** The folder under the data path, Windows style, e.g. ".\\data". */
    public String getFolder() {
        return mFolder;
    }

    public String getName() {
        return mName;
    }

    public String getZipName() {
        return mZipName;
    }

    /** The size of the unpacked file. */
    public long getLength() {
        return mLength;
    }

    public int getZipLength() {
        return mZipLength;
    }

    /** Where the zip starts in the data that follows pack.info in the server's answer. */
    public int getOffset() {
        return mOffset;
    }

    /** The CRC32 of the unpacked file. */
    public long getChecksum() {
        return mChecksum;
    }
}
