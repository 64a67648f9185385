package com.talvetro.gamecenter.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Holds either an SQLiteOpenHelper or a path plus version; the helper wins when set. All members
 * except the abstract hooks are private.
 */
public abstract class DatabaseManager {

    private static final String TAG = DatabaseManager.class.getSimpleName();

    private String databasePath;
    private int version;
    private SQLiteOpenHelper helper;
    private SQLiteDatabase database = null;

    private DatabaseManager(String aDatabasePath, int newVersion) {
        // Version 0 is SQLite's value for a new file, so the configured version must be at least
        // 1.
        if (newVersion <= 0) {
            throw new IllegalArgumentException("Version must be >= 1, was " + newVersion);
        }

        databasePath = aDatabasePath;
        version = newVersion;
    }

    private DatabaseManager(SQLiteOpenHelper openHelper) {
        helper = openHelper;
    }

    private void setConfig(String databasePath, int version) {
        if (version <= 0) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }

        this.databasePath = databasePath;
        this.version = version;
        // Closes the open handle so the next open uses the new path and version.
        closeDatabase();
    }

    private void setHelper(SQLiteOpenHelper helper) {
        this.helper = helper;
        closeDatabase();
    }

    public abstract void onCreateTables();

    public abstract void onUpgradeTables();

    /**
     * This method returns a writable database object. If an helper is set, it
     * uses its getWritableDatabase method. Otherwise, first checks if the
     * database is closed, opens if needed, reads its version, and sets it to
     * the configured version if needed
     * 
     * @return a writable database object
     */
    private synchronized SQLiteDatabase openWritable() {
        SQLiteDatabase d = null;
        if (helper != null) {
            d = helper.getWritableDatabase();

        } else if (database != null && database.isOpen() && !database.isReadOnly()) {
            // database is already opened
            d = database;
        } else {
            try {
                d = SQLiteDatabase.openOrCreateDatabase(databasePath, null);

                int oldVersion = d.getVersion();
                // The version only changes inside a transaction. A failure rolls it back and the
                // database is closed and the error rethrown.
                if (oldVersion != version) {
                    d.beginTransaction();
                    try {
                        if (oldVersion != 0) {
                            // Unused; no migration step runs, so only the version number changes.
                            int migrationVersion = version;
                        }
                        d.setVersion(version);
                        d.setTransactionSuccessful();
                    } finally {
                        d.endTransaction();
                    }
                }
            } catch (Throwable e) {
                if (d != null) {
                    d.close();
                }
                throw e;
            }
            // Close the current database
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                }
            }

            database = d;
        }

        return d;
    }

    /**
     * This method returns a database object. If an helper is set, it
     * uses its getReadableDatabase method. Otherwise, first checks if the
     * database is closed, opens if needed, reads its version, and sets it to
     * the configured version if needed.
     * 
     * It tries opening the database for writing, then defaults to a read-only
     * version if it's not possible (on SD card, for example).
     * 
     * @return a database object
     */
    private synchronized SQLiteDatabase openReadable() {
        SQLiteDatabase d = null;

        if (helper != null) {
            d = helper.getReadableDatabase();
        } else if (database == null || !database.isOpen()) {
            // Try opening for writing
            try {
                // On success the writable handle becomes the cached database through openWritable.
                d = openWritable();
            } catch (SQLiteException ex) {
                // With no path, as in helper mode, no read-only fallback is possible.
                if (null == databasePath) {
                    throw ex;
                }

                Log.e(TAG, "Couldn't open " + databasePath + " for writing (will try read-only):", ex);
                try {
                    d = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
                    // A read-only file cannot be migrated, so a version mismatch is an error.
                    if (d.getVersion() != version) {
                        throw new SQLiteException("Can't upgrade read-only database from version "
                                + d.getVersion() + " to " + version + ": " + databasePath);
                    }
                    Log.w(TAG, "Opened " + databasePath + " in read-only mode");
                    database = d;
                    d = database;
                } finally {
                    // Closes the read-only handle only if it was not kept, for example when the
                    // version check threw.
                    if (d != null && d != database) {
                        d.close();
                    }
                }
            }
        } else {
            d = database;
        }
        return d;
    }

    private synchronized void closeDatabase() {
        if (database != null && database.isOpen()) {
            database.close();
            database = null;
        }

        if (helper != null) {
            helper.close();
        }
    }

}
