package com.talvetro.gamecenter.service;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talvetro.lib.utils.LogUtil;

import java.io.File;

/**
 * Opens a database at an arbitrary file path and keeps the stored user version in step with the
 * requested one, similar to the platform open helper.
 */
public abstract class VersionedDatabase {

	private static final String TAG = VersionedDatabase.class.getSimpleName();

	private String path;
	private SQLiteDatabase database = null;
	private int version;

	/**
	 * Create a helper object to create, open, and/or manage a database.
	 * The database is not actually created or opened until one of
	 * getWritableDatabase() or getReadableDatabase() is called.
	 *
	 * @param path to database file which will be opened or created
	 * @param version number of the database (starting at 1); if the database is older,
	 *     onUpgrade2(SQLiteDatabase, int, int) will be used to upgrade the database
	 */
	public VersionedDatabase(String path, int version) {
		if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);
		this.path = path;
		this.version = version;
	}

	/**
	 * Create and/or open a database that will be used for reading and writing.
	 * Once opened successfully, the database is cached, so you can
	 * call this method every time you need to write to the database.
	 * (Make sure to call close2()
	 * when you no longer need the database.) Errors such as bad
	 * permissions or a full disk may cause this method to fail, but future attempts may succeed
	 * if the problem is fixed.
	 *
	 * <p class="caution">Database upgrade may take a long time, you
	 *     should not call this method from the application main thread.
	 *
	 * @return a read/write database object valid until close2() is called
	 * @throws SQLiteException if the database cannot be opened for writing
	 */
	public final synchronized SQLiteDatabase getWritableDatabase() {
		// A cached read-only handle is not reused here. A fresh writable open is tried instead.
		if (database != null && database.isOpen() && !database.isReadOnly()) {
			return database;
		}

		SQLiteDatabase db = null;
		try {
			File dbFile = new File(path);
			// Makes sure the parent folders exist so that opening a database in a new directory
			// does not fail.
			if(!dbFile.getParentFile().exists()){
				dbFile.getParentFile().mkdirs();
			}
			db = SQLiteDatabase.openOrCreateDatabase(path, null);

			// Version 0 means a fresh file. Creating or upgrading and stamping the new version
			// happen in one transaction, so a failure leaves the old version in place.
			int version = db.getVersion();
			if (version != this.version) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate2(db);
					} else {
						onUpgrade2(db, version, this.version);
					}
					db.setVersion(this.version);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
		} catch (Throwable ex) {
			if (db != null) {
				db.close();
			}
			throw ex;
		}

		// Replaces an earlier read-only handle with the new writable one.
		if (database != null) {
			try {
				database.close();
			} catch (Exception e) {
			}
		}

		database = db;
		return db;
	}

	/**
	 * Create and/or open a database.  This will be the same object returned by
	 * getWritableDatabase() unless some problem, such as a full disk, requires the database
	 * to be opened read-only.  In that case, a read-only database object will be returned.
	 * If the problem is fixed, a future call to getWritableDatabase() may succeed, in which case
	 * the read-only database object will be closed and the read/write object will be returned
	 * in the future.
	 *
	 * <p class="caution">Database upgrade may take a long time, you
	 * should not call this method from the application main thread.
	 *
	 * @return a database object valid until getWritableDatabase()
	 *     or close2() is called.
	 * @throws SQLiteException if the database cannot be opened
	 */
	public final synchronized SQLiteDatabase getReadableDatabase() {
		if (database != null && database.isOpen()) {
			return database;  // The database is already open for business
		}

		try {
			return getWritableDatabase();
		} catch (SQLiteException e) {
			// Falls back to read-only only when a path is set. Otherwise the write failure is
			// rethrown.
			if (path == null) {
				throw e;
			}
			LogUtil.e(TAG, "Couldn't open " + path + " for writing (will try read-only):", e);
		}

        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            // A read-only handle cannot run onCreate2 or onUpgrade2, so a version mismatch is an
            // error.
            if (db.getVersion() != version) {
                throw new SQLiteException("Can't upgrade read-only database from version " +
                        db.getVersion() + " to " + version + ": " + path);
            }

            LogUtil.w(TAG, "Opened " + path + " in read-only mode");
            database = db;
            return database;
        } finally {
            // Closes the handle only when it was not stored, meaning the version check threw.
            if (db != null && db != database) {
                db.close();
            }
        }
    }

	/**
	 * Close any open database object.
	 */
	public final synchronized void close2() {
		if (database != null && database.isOpen()) {
			database.close();
			database = null;
		}
	}

	/**
	 * Called when the database has no version yet and its schema must be created.
	 *
	 * @param db The database.
	 */
	public abstract void onCreate2(SQLiteDatabase db);

	/**
	 * Called when the stored database version differs from the requested one.
	 *
	 * @param db The database.
	 * @param oldVersion The old database version.
	 * @param newVersion The new database version.
	 */
	public abstract void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);
}
