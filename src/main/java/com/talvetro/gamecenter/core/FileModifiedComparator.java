package com.talvetro.gamecenter.core;

import java.io.File;
import java.sql.Date;
import java.util.Comparator;

/**
 * Orders files oldest-modified first, so trimCache deletes the oldest entries.
 */
final class FileModifiedComparator implements Comparator {

    @Override
    public final int compare(Object fileO1, Object fileO2) {
        File f1 = (File) fileO1;
        File f2 = (File) fileO2;
        return compareModified(f1, f2);
    }

    private static int compareModified(File file1, File file2) {
        Date file1Modified = new Date(file1.lastModified());
        Date file2Modified = new Date(file2.lastModified());
        // Never returns 0; equal times compare as 1 both ways, which breaks the Comparator
        // contract. Sorting may then throw.
        return file1Modified.before(file2Modified) ? -1 : 1;
    }
}
