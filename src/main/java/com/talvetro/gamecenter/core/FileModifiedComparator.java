/*
 * Orders File objects by last-modified time, oldest first, for use by cache trimming that deletes
 * from the front of the sorted list.
 */
package com.talvetro.gamecenter.core;

import java.io.File;
import java.sql.Date;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator {

    @Override
    public final int compare(Object fileO1, Object fileO2) {
        // This is a raw Comparator, so passing anything other than a File throws
        // ClassCastException.
        File f1 = (File) fileO1;
        File f2 = (File) fileO2;
        return compareModified(f1, f2);
    }

    private static int compareModified(File file1, File file2) {
        // Wrapping in Date compares the millisecond values. A file that does not exist reports 0,
        // so it sorts as oldest.
        Date file1Modified = new Date(file1.lastModified());
        Date file2Modified = new Date(file2.lastModified());
        return file1Modified.compareTo(file2Modified);
    }
}
