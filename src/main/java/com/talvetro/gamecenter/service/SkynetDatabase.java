package com.talvetro.gamecenter.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talvetro.gamecenter.bean.ServiceConfig;
import com.talvetro.gamecenter.bean.StatisticsPromote;
import com.talvetro.gamecenter.bean.StatisticsPush;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.ContextUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于存放数据库的管理类
 */
public final class SkynetDatabase {
    private static final int    DB_VERSION = 7;

    private static String       DB_FILE_NAME = "skynet.db";
    public static SkynetDatabaseHelper  dbHelper;

    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_CONFIG = "config";
    private static final String TABLE_GAMES_LOG = "games_log";
    private static final String TABLE_STATISTICS_PUSH = "statistics_push";
    private static final String TABLE_STATISTICS_PROMOTE = "statistics_cross_promote";
    private static final String TABLE_APP_STATISTICS = "app_statistics";

    private static final  String COLUMN_PKG = "pkg";
    private static final  String COLUMN_GAME_NAME = "game_name";
    private static final  String COLUMN_LAST_OPEN_TIME = "last_open_time";
    private static final String TAG = "SQL";
    
    /**
     * The database file lives under SkynetService.BASE_DIR, not in the app's private storage,
     * which is why init first checks whether the SD card is writable.
     */
    private static final String DB_PATH = SkynetService.BASE_DIR + DB_FILE_NAME;
    
    /**
     * Creates the helper only when the SD card is writable and no helper exists yet. Every other
     * method does nothing when dbHelper is still null.
     */
    public static void init(Context context)
    {
    	if (dbHelper == null && ContextUtil.isSdcardWritable(context)) {
			dbHelper = new SkynetDatabaseHelper(DB_PATH);
		}
    }
    
    /**
     * A row of the downloads table. reserved is never assigned, and packageName is set separately
     * from the constructor.
     */
    public static final class DownloadRecord {
        public long id;
        public String url;
        public String path;
        public long targetSize;
        public int status;
        private int reserved;
        public int type;
        public int downloadType;
        public String adId;
        public String extras;
        public long time;
        public String packageName;

        public DownloadRecord(long id, String url, String path,
                long targetSize, int status, int type, int downloadType,String adId,String extras,
                long time) {
            super();
            this.id = id;
            this.url = url;
            this.path = path;
            this.targetSize = targetSize;
            this.status = status;
            this.type = type;
            this.downloadType = downloadType;
            this.adId = adId;
            this.extras = extras;
            this.time = time;
        }

        public final DownloadRecord setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        @Override
        public final String toString() {
            return "[id=" + id + ", url=" + url + ", path=" + path
                    + ", targetSize=" + targetSize + ", status=" + status + " type "+type +" downloadtype "+downloadType+" adid "+adId+"]";

        }

        private String toShortString() {
            return "[id=" + id + ", path=" + path + "]";
        }
    }

    /**
     * This helper opens skynet.db by name in the app's own storage, while init uses
     * SkynetDatabaseHelper on the SD-card path. Both helpers share the same create and upgrade
     * logic.
     */
    public static final class SkynetOpenHelper extends SQLiteOpenHelper {
        private SkynetOpenHelper(Context context) {
            super(context, DB_FILE_NAME, null, DB_VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                int currentVersion) {
            upgradeTables(db, oldVersion, currentVersion);
        }
    }

    public static boolean isPackageDownloading(String pkg) {
        boolean isExist = false;

        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery(
                        "SELECT _id FROM downloads WHERE _pkg=? and "
                                + " (_status = 3 or _status = 2 or _status = 1)",
                        new String[] { String.valueOf(pkg) });
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return isExist;
    }

    private static boolean isUrlDownloading(String url) {
        boolean isExist = false;

        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery(
                        "SELECT _id FROM downloads WHERE _url=? and "
                                + " (_status = 3 or _status = 2)",
                        new String[] { String.valueOf(url) });
                if (cursor.getCount() > 0) {
                    isExist = true;
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }

        return isExist;
    }

    public static void insertAdDownload(Ad ad,
            int downloadType, String adId, String label) {
        // This is a duplicate guard. If the package already has a row with status 1, 2 or 3,
        // nothing is inserted. The guard uses its own connection, so there is a gap between the
        // check and the insert during which another caller could insert first.
        if (!isPackageDownloading(ad.packageName)) {
            if (dbHelper != null) {
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();

                    ContentValues ctv = new ContentValues();
                    ctv.put("_url", ad.adUrl.trim());
                    LogUtil.e(TAG, "apk----------->: "+SkynetService.BASE_DOWNLOAD_DIR + ad.adName + ".apk");
                    
                    ctv.put("_path", SkynetService.BASE_DOWNLOAD_DIR
                            + ad.adName + ".apk");
                    ctv.put("_pkg", ad.packageName);
                    LogUtil.e(TAG,"_pkg:"+ad.packageName + " ---------------------");
                    ctv.put("_status", 1);
                    // Twice the current epoch milliseconds is far beyond any seconds-based "now"
                    // used by insertDownloadList, so this row never counts as expired there.
                    ctv.put("expired",
                            System.currentTimeMillis() * 2);
                    ctv.put("_type",
                            ad.statisticsType);
                    ctv.put("_downloadtype", downloadType);
                    ctv.put("_adid", adId);
                    ctv.put("_time",System.currentTimeMillis());
                    // A null label is left out, which keeps _extras null in the stored row.
                    if (label != null) {
                        ctv.put("_extras", label);
                    }

                    db.insert(TABLE_DOWNLOADS, null, ctv);
                    LogUtil.i(TAG, "insert package=" + ad.packageName + " position " + ad.position);
                } catch (Exception e) {
                	LogUtil.e(TAG, "inserDownloadLog fail",e);
                } finally {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private static void insertDownload(String pkg, String url, String name,
            int statisticsType, int downloadType,String label) {
        // A null url skips the insert entirely, and so does a package that is already downloading.
        if (!isPackageDownloading(pkg) && url != null) {
            if (TextUtils.isEmpty(name)) {
                name = url.substring(url.lastIndexOf("/") + 1);
            }

            if (dbHelper != null) {
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();

                    ContentValues ctv = new ContentValues();
                    ctv.put("_url", url.trim());
                    ctv.put("_path", SkynetService.BASE_DOWNLOAD_DIR
                            + name + ".apk");
                    ctv.put("_pkg", pkg);
                    LogUtil.e(TAG,"_pkg:"+pkg + " ---------------------");
                    ctv.put("_status", 1);
                    // Same far-future expiry as insertAdDownload: it is milliseconds * 2, compared
                    // elsewhere against seconds.
                    ctv.put("expired",
                            System.currentTimeMillis() * 2);
                    ctv.put("_type", statisticsType);
                    ctv.put("_downloadtype", downloadType);
                    ctv.put("_extras", label);
                    ctv.put("_time",System.currentTimeMillis());

                    db.insert(TABLE_DOWNLOADS, null, ctv);
                } catch (Exception e) {
                	LogUtil.e(TAG, "inserDownloadLog fail",e);
                } finally {
                    if (db != null) {
                        try {
                            db.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    public static String buildFileName(String url, String fileName) {
        if (url != null) {
            int lastIndex = url.lastIndexOf("/");
            if (-1 != lastIndex) {
                // This uses the one-argument URLEncoder.encode, which encodes with the platform
                // default charset.
                fileName = URLEncoder.encode(url.substring(lastIndex + 1));
            }
        }

        return fileName;
    }

    public static void updateDownload(long id, ContentValues values) {
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();

                // The id is concatenated into the WHERE clause. It is a long, so the clause is
                // always a plain number.
                db.update(TABLE_DOWNLOADS, values, "_id=" + id, null);
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public static DownloadRecord getDownloadById(long downloadId) {
        DownloadRecord record = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery("SELECT * FROM downloads WHERE _id=?",
                        new String[] { String.valueOf(downloadId) });
                if (cursor.moveToNext()) {
                    record = cursorToDownload(cursor);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return record;
    }

    public static DownloadRecord getDownloadByPkg(String pkg) {
        DownloadRecord record = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Returns the first matching row with no defined order, or null when nothing
                // matches or an error occurs.
                cursor = db.rawQuery("SELECT * FROM downloads WHERE _pkg=?",
                        new String[] { String.valueOf(pkg) });
                if (cursor.moveToNext()) {
                    record = cursorToDownload(cursor);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return record;
    }

    /**
     * Returns the record only when it exists and its status is 2, otherwise null.
     */
    public static DownloadRecord getDownloadByIdAndStatus2(long downloadId) {
        DownloadRecord record = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(
                        "SELECT * FROM downloads WHERE _status=? and _id = ?",
                        new String[] { String.valueOf(2),
                                String.valueOf(downloadId) });
                if (cursor.moveToNext()) {
                    record = cursorToDownload(cursor);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return record;
    }
    
    /**
     * Same as getDownloadByIdAndStatus2 but requires status 3.
     */
    private static DownloadRecord getDownloadByIdAndStatus3(long downloadId) {
        DownloadRecord record = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery(
                        "SELECT * FROM downloads WHERE _status=? and _id = ?",
                        new String[] { String.valueOf(3),
                                String.valueOf(downloadId) });
                if (cursor.moveToNext()) {
                    record = cursorToDownload(cursor);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return record;
    }

    /**
     * Column lookups use getColumnIndex, so the cursor must contain every downloads column (SELECT
     * *). packageName is set from _pkg after the record is built.
     */
    private static DownloadRecord cursorToDownload(Cursor cursor) {
        if (dbHelper == null) {
            return null;
        }
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        String url = cursor.getString(cursor
                .getColumnIndex("_url"));
        String path = cursor.getString(cursor
                .getColumnIndex("_path"));
        // _size defaults to -1 in the schema, so a record that has not been sized reports
        // targetSize -1.
        long targetSize = cursor.getLong(cursor
                .getColumnIndex("_size"));
        int status = cursor.getInt(cursor
                .getColumnIndex("_status"));
        String pkg = cursor.getString(cursor
                .getColumnIndex("_pkg"));
        int type = cursor.getInt(cursor
                .getColumnIndex("_type"));
        int downloadtype = cursor.getInt(cursor
                .getColumnIndex("_downloadtype"));
        String adId = cursor.getString(cursor
                .getColumnIndex("_adid"));
        String extras = cursor.getString(cursor
                .getColumnIndex("_extras"));
        long time = cursor.getLong(cursor.getColumnIndex("_time"));
        DownloadRecord record = new DownloadRecord(id, url, path, targetSize,
                status, type, downloadtype, adId, extras, time);
        record.packageName = pkg;
        return record;
    }

    /**
     * Same query as getDownloadByPkg except it reads through getReadableDatabase. With several
     * rows for a package, which row comes first is not defined because there is no ORDER BY.
     */
    private static DownloadRecord getFirstDownloadByPkg(String pkg) {
        DownloadRecord record = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.rawQuery("select * from downloads where _pkg = ?",
                        new String[] { pkg });
                if (cursor.moveToNext()) {
                    record = cursorToDownload(cursor);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return record;
    }

    private static void insertConfig(ServiceConfig config) {
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            ContentValues values = new ContentValues();
            try {
                db = dbHelper.getWritableDatabase();

                values.put("allow_download", config.allowDownload);
                values.put("allow_gather", config.allowGather);
                values.put("allow_push", config.allowPush);
                values.put("allow_service", config.allowService);
                values.put("download_interval", config.downloadInterval);
                values.put("gather_interval", config.gatherInterval);
                // Booleans are stored as the text "true" or "false". loadConfig turns them back
                // with Boolean.parseBoolean, which maps null or any other text to false.
                values.put("gather_location", "" + config.gatherLocation);
                values.put("gather_phonebook", "" + config.gatherPhonebook);
                values.put("gather_phonebook_interval", config.gatherPhonebookInterval);
                values.put("last_download_time", config.lastDownloadTime);
                values.put("last_gather_phonebook_time", config.lastGatherPhonebookTime);
                values.put("last_gather_time", config.lastGatherTime);
                values.put("last_request_time", config.lastRequestTime);
                values.put("push_interval", config.pushInterval);
                values.put("last_push_timestamp", config.lastPushTimestamp);
                values.put("last_download_timestamp", config.lastDownloadTimestamp);
                values.put("allow_check_inactive_game", "" + config.allowCheckInactiveGame);
                values.put("allow_check_download_completed", "" + config.allowCheckDownloadCompleted);

                db.insert(TABLE_CONFIG, null, values);
            } catch (Exception e) {
            	LogUtil.e(TAG, e.toString());
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
           
        }
    }

    /**
     * Updates every config row when any row exists, otherwise inserts one. The insert goes through
     * insertConfig, which opens its own connection while this one is still open.
     */
    static void saveConfig(ServiceConfig config) {
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // The query is limited to 1 and is used only to test whether the table is empty.
                cursor = db.query(true, TABLE_CONFIG,
                        new String[] { "_id" }, null, null,
                        null, null, null, "1");
                if (cursor != null && cursor.getCount() > 0) {
                	LogUtil.e(TAG, "update config");
                    ContentValues values = new ContentValues();
                    values.put("allow_download", config.allowDownload);
                    values.put("allow_gather", config.allowGather);
                    values.put("allow_push", config.allowPush);
                    values.put("allow_service", config.allowService);
                    values.put("download_interval", config.downloadInterval);
                    values.put("gather_interval", config.gatherInterval);
                    values.put("gather_location", "" + config.gatherLocation);
                    values.put("gather_phonebook", "" + config.gatherPhonebook);
                    values.put("gather_phonebook_interval", config.gatherPhonebookInterval);
                    values.put("last_download_time", config.lastDownloadTime);
                    values.put("last_gather_phonebook_time", config.lastGatherPhonebookTime);
                    values.put("last_gather_time", config.lastGatherTime);
                    values.put("last_request_time", config.lastRequestTime);
                    values.put("push_interval", config.pushInterval);
                    values.put("last_push_timestamp", config.lastPushTimestamp);
                    values.put("last_download_timestamp", config.lastDownloadTimestamp);
                    values.put("allow_check_inactive_game", "" + config.allowCheckInactiveGame);
                    values.put("allow_check_download_completed",
                            "" + config.allowCheckDownloadCompleted);

                    // No WHERE clause, so every row in config is overwritten.
                    db.update(TABLE_CONFIG, values, null, null);
                } else {
                	LogUtil.e(TAG, "insert config");
                    insertConfig(config);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
           
        }
    }

    private static void insertGameLog(String pkg, String gameName) {
        if (dbHelper != null) {
            ContentValues values = new ContentValues();
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                values.put(COLUMN_PKG, pkg);
                values.put(COLUMN_GAME_NAME, gameName);
                values.put(COLUMN_LAST_OPEN_TIME, System.currentTimeMillis());
                db.insert(TABLE_GAMES_LOG, null, values);
            } catch (Exception e) {
            	LogUtil.e(TAG, e.toString());
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    public static void deleteDownloadByPkg(String pkg) {
        if (dbHelper != null) {
        	SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                db.execSQL("delete from " + TABLE_DOWNLOADS + " where _pkg = ?",
                        new Object[] { String.valueOf(pkg) });
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }
    
    public static void updateDownloadType(int type, String pkg) {
        if (dbHelper != null) {
        	 SQLiteDatabase db = null;
             try {
            	 db = dbHelper.getWritableDatabase();
                 // type is an int concatenated into the SQL, while pkg is bound as a parameter. A
                 // null pkg becomes the string "null" through String.valueOf.
                 db.execSQL("update " + TABLE_DOWNLOADS + " set _downloadtype = "+type+" where _pkg = ?",
                         new Object[] { String.valueOf(pkg) });
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    public static void deleteDownloadById(long id) {
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                db.execSQL("delete from " + TABLE_DOWNLOADS + " where _id ="
                        + id);
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    private static void deleteGameLog(String pkg) {
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                db.execSQL("delete from " + TABLE_GAMES_LOG + " where "
                        + COLUMN_PKG + " = ?", new Object[] { String.valueOf(pkg) });
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * Updates the existing row for pkg, or inserts one when none exists. Each call refreshes
     * last_open_time to the current epoch milliseconds.
     */
    static void updateGameLog(String pkg, String gameName) {
    	LogUtil.e(TAG, "start updateGameLog");
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from games_log where pkg=? limit 1",
                        new String[] { String.valueOf(pkg) });
                if (cursor != null && cursor.getCount() > 0) {
                	LogUtil.e(TAG, "update game log");
                    
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_PKG, pkg);
                    values.put(COLUMN_GAME_NAME, gameName);
                    values.put(COLUMN_LAST_OPEN_TIME, System.currentTimeMillis());

                    // Matches every row with this pkg. Rows written by insertGameLog are not
                    // deduplicated, so several rows for the same pkg can exist and all are
                    // updated.
                    db.update(TABLE_GAMES_LOG, values, COLUMN_PKG + "=?",
                            new String[] { String.valueOf(pkg) });
                } else {
                	LogUtil.e(TAG, "insert game log");
                    // insert
                    insertGameLog(pkg, gameName);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    static HashMap<String, String> getStaleGameLog(Context context) {
        HashMap<String, String> ret = null;
        if (dbHelper != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                // Ordered by last open time ascending, so the first qualifying row is the least
                // recently opened installed game. Only one entry is returned, or null if none
                // qualifies.
                cursor = db.rawQuery("SELECT * FROM games_log order by "
                		+ COLUMN_LAST_OPEN_TIME, null);
                long now = System.currentTimeMillis();
                // first game, oldest first, not opened for more than 7 days that passes the package check
                while (cursor.moveToNext()) {
                    long diff = now
                            - cursor.getLong(cursor
                                    .getColumnIndex(COLUMN_LAST_OPEN_TIME));
                    // 86,400,000 ms is one day. Integer division truncates, so "days > 7" requires
                    // at least 8 whole days. For example, 7.9 days gives 7 and does not qualify.
                    long days = diff / 86400000L;
                    // Only games that are still installed qualify. Log rows for uninstalled
                    // packages are skipped, not deleted.
                    if (days > 7 && ContextUtil.isApplicationInstalled(context, cursor
                            .getString(cursor
                                    .getColumnIndex(COLUMN_PKG)))) {
                        ret = new HashMap<String, String>();
                        ret.put("pkgName", cursor.getString(cursor
                                .getColumnIndex(COLUMN_PKG)));
                        ret.put("gameName", cursor.getString(cursor
                                .getColumnIndex(COLUMN_GAME_NAME)));
                        break;
                    }
                }

            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

        return ret;
    }

    public static void updateLastLoginUser(String user) {
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db.query(true, TABLE_CONFIG,
                        new String[] { "_id" }, null, null,
                        null, null, null, "1");
                if (cursor != null && cursor.getCount() > 0) {
                	LogUtil.e(TAG, "update user");

                    // Sets last_login_user on every config row.
                    db.execSQL("update " + TABLE_CONFIG + " set "
                            + "last_login_user" + "= ?",
                            new Object[] { String.valueOf(user) });
                } else {
                    // insert
                	LogUtil.e(TAG, "updateLastLoginUser " + user
                            + " but the table is empty");
                    // Inserts a row holding only the user. The other columns stay null, so a later
                    // loadConfig reads 0 for the numeric fields and false for the boolean fields.
                    db.execSQL("insert into "
                            + TABLE_CONFIG
                            + "(last_login_user) values(?)",
                            new String[] {user });
                }
            } catch (Exception e) {
            	LogUtil.e(TAG, "update user fail",e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    private static String getLastLoginUser() {
        String ret = null;
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(true, TABLE_CONFIG,
                        new String[] { "last_login_user" }, null, null,
                        null, null, null, "1");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    ret = cursor.getString(cursor
                            .getColumnIndexOrThrow("last_login_user"));
                }
            } catch (Exception e) {
            	LogUtil.e(TAG, "update user fail",e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
        return ret;
    }

    static ServiceConfig loadConfig() {
        ServiceConfig ret = null;
        if (dbHelper != null) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
            	db = dbHelper.getReadableDatabase();
                // Reads the newest row by _id. Columns read with getColumnIndex return -1 when
                // missing, and the getters may then throw, which leaves the result null.
                cursor = db.query(true, TABLE_CONFIG, null, null, null, null,
                        null, "_id desc", "1");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    ret = new ServiceConfig();
                    ret.allowDownload = cursor.getString(cursor
                            .getColumnIndex("allow_download"));
                    ret.allowGather = cursor.getString(cursor
                            .getColumnIndex("allow_gather"));
                    ret.allowPush = cursor.getString(cursor
                            .getColumnIndex("allow_push"));
                    ret.allowService = cursor.getString(cursor
                            .getColumnIndex("allow_service"));

                    ret.downloadInterval = cursor.getInt(cursor
                            .getColumnIndex("download_interval"));
                    ret.gatherInterval = cursor.getInt(cursor
                            .getColumnIndex("gather_interval"));
                    ret.gatherLocation = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("gather_location")));
                    ret.gatherPhonebook = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("gather_phonebook")));
                    ret.gatherPhonebookInterval = cursor.getInt(cursor
                            .getColumnIndex("gather_phonebook_interval"));

                    ret.lastDownloadTime = cursor.getLong(cursor
                            .getColumnIndex("last_download_time"));
                    ret.lastGatherPhonebookTime = cursor.getLong(cursor
                            .getColumnIndex("last_gather_phonebook_time"));
                    ret.lastGatherTime = cursor.getLong(cursor
                            .getColumnIndex("last_gather_time"));
                    ret.lastRequestTime = cursor.getLong(cursor
                            .getColumnIndex("last_request_time"));

                    ret.pushInterval = cursor.getInt(cursor
                            .getColumnIndex("push_interval"));
                    ret.lastPushTimestamp = cursor.getLong(cursor
                            .getColumnIndex("last_push_timestamp"));
                    // last_login_user is read from the same newest row. It is populated by
                    // updateLastLoginUser rather than saveConfig.
                    ret.lastLoginUser = cursor.getString(cursor
                            .getColumnIndex("last_login_user"));
                    ret.lastDownloadTimestamp = cursor.getLong(cursor
                            .getColumnIndex("last_download_timestamp"));

                    ret.allowCheckInactiveGame = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("allow_check_inactive_game")));
                    ret.allowCheckDownloadCompleted = Boolean.parseBoolean(cursor.getString(cursor
                            .getColumnIndex("allow_check_download_completed")));
                } else {
                	LogUtil.d(TAG, "no data");
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
                // Any read failure returns null rather than a partially filled config.
                ret = null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }

        return ret;
    }

    public static boolean upsertPromote(StatisticsPromote promote) {
        boolean ret = true;
        int type = promote.event_type;
        // "DEFAULT" stands in for a null cid both here and in storage. getPromotesByEventType
        // turns it back into null when reading.
        if (promote.cid == null) {
            promote.cid = "DEFAULT";
        }

        if (promote.pid == null) {
            promote.pid = "";
        }
        
        LogUtil.e(TAG,"insertOrUpdatePromote:"+promote.toString());

        // An event_type of -1 is rejected before any query runs and reported as a failure (false).
        if (dbHelper == null || type == -1) {
            LogUtil.e(TAG, "storeHelper is empty!");
            ret = false;
        } else {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper
                        .getWritableDatabase();
                // The lookup key is aid, bid, cid, event_type and packagename. cid was replaced
                // with "DEFAULT" when null so that the equality match can succeed, since "= NULL"
                // never matches in SQL.
                cursor = db
                        .rawQuery(
                                "SELECT count FROM statistics_cross_promote WHERE aid=? AND bid=? AND cid=?  AND event_type = ? AND packagename = ?",
                                new String[] { promote.aid, promote.bid,
                                        promote.cid,String.valueOf(type),promote.packagename });

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int c = cursor.getInt(cursor
                            .getColumnIndexOrThrow("count"));
                    // Only a positive stored count is incremented. A row whose count is 0 or null
                    // is neither updated nor replaced by an insert.
                    if (c > 0) { // update
                    	// The UPDATE leaves event_type out of its WHERE clause, so it sets the
                    	// same count on every event_type row sharing these aid, bid, cid and
                    	// packagename values.
                    	db.execSQL(
                                "UPDATE statistics_cross_promote SET count = ? WHERE aid=? AND bid=? AND cid=? AND packagename = ? ",
                                new String[] { String.valueOf(c + 1),
                                        promote.aid, promote.bid,
                                        promote.cid,promote.packagename });
                    }
                } else { // insert
                	db.execSQL(
                            "insert into statistics_cross_promote(aid,bid,cid,packagename,pid,event_type,count,time) values(?,?,?,?,?,?,?,?)",
                            new String[] { promote.aid, promote.bid,
                                    promote.cid,promote.packagename, promote.pid,
                                    String.valueOf(type), "1",
                                    String.valueOf(System.currentTimeMillis()) });
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
                ret = false;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
          
        }
        return ret;
    }

    static List<StatisticsPromote> getPromotesByEventType(int type) {
        List<StatisticsPromote> promotes = null;
        // Returns null, not an empty list, when the helper is missing or type is 0 or negative.
        // Callers must handle null.
        if (dbHelper != null && type > 0) {
            promotes = new ArrayList<StatisticsPromote>();

            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db
                        .rawQuery(
                                "SELECT * FROM statistics_cross_promote where event_type=?",
                                new String[] { String.valueOf(type) });
                while (cursor.moveToNext()) {
                    StatisticsPromote promote = new StatisticsPromote();
                    promote.aid = cursor.getString(cursor
                            .getColumnIndex("aid"));
                    promote.bid = cursor.getString(cursor
                            .getColumnIndex("bid"));
                    promote.cid = cursor.getString(cursor
                            .getColumnIndex("cid"));
                    if ("DEFAULT"
                            .equals(promote.cid)) {
                        promote.cid = null;
                    }
                    promote.gid = cursor.getString(cursor
                            .getColumnIndex("gid"));
                    promote.pid = cursor.getString(cursor
                            .getColumnIndex("pid"));
                    promote.event_type = cursor.getInt(cursor
                            .getColumnIndex("event_type"));
                    promote.count = cursor.getInt(cursor
                            .getColumnIndex("count"));
                    // time is stored in epoch milliseconds and returned in seconds. For example,
                    // 1,700,000,000,123 becomes 1,700,000,000.
                    promote.time = cursor.getLong(cursor
                            .getColumnIndex("time")) / 1000;
                    promote.packagename = cursor.getString(cursor.getColumnIndex("packagename"));
                    promotes.add(promote);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
        return promotes;
    }

    static boolean upsertPush(StatisticsPush push) {
        boolean ret = true;
        if (dbHelper != null && push != null) {
            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                cursor = db
                        .rawQuery(
                                "SELECT * FROM statistics_push WHERE mid = ? and event_type = ? ",
                                new String[] { push.mid,
                                        String.valueOf(push.event_type) });

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToNext();
                    int c = cursor.getInt(cursor
                            .getColumnIndexOrThrow("count"));
                    // update
                    db.execSQL(
                            "UPDATE statistics_push SET count = ? WHERE mid = ? ",
                            new String[] { String.valueOf(c + 1),
                                    push.mid });
                } else { // insert
                	db.execSQL(
                            "insert into statistics_push(mid,event_type,count,time) values(?,?,?,?)",
                            new String[] { push.mid,
                                    String.valueOf(push.event_type), "1",
                                    String.valueOf(System.currentTimeMillis()) });
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
                ret = false;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
         
        } else {
            ret = false;
        }

        return ret;
    }

    static List<StatisticsPush> getPushesByEventType(int event_type) {
        List<StatisticsPush> push = null;
        // Returns null when event_type is 0 or negative or the helper is missing. On a query error
        // the list built so far is returned.
        if (dbHelper != null && event_type > 0) {
            push = new ArrayList<StatisticsPush>();

            Cursor cursor = null;
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                cursor = db
                        .rawQuery(
                                "SELECT * FROM statistics_push where event_type = ? ",
                                new String[] { String.valueOf(event_type) });
                while (cursor.moveToNext()) {
                    StatisticsPush pushp = new StatisticsPush();
                    pushp.mid = cursor.getString(cursor
                            .getColumnIndex("mid"));
                    pushp.event_type = cursor.getInt(cursor
                            .getColumnIndex("event_type"));
                    pushp.count = cursor.getInt(cursor
                            .getColumnIndex("count"));
                    // Stored in milliseconds and returned in seconds, the same as promote time.
                    pushp.time = cursor.getLong(cursor
                            .getColumnIndex("time")) / 1000;
                    // Every record built from this table gets type 1. No type column is read.
                    pushp.type = 1;

                    push.add(pushp);
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

            
        }
        return push;
    }

    
    /**
     * A null pkg is ignored because packagename is NOT NULL. starttime is in epoch milliseconds.
     */
    private static void insertAppStatistics(String pkg, String label) {
        
        if (dbHelper != null && pkg != null) {
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                db.execSQL("insert into " + TABLE_APP_STATISTICS + 
                        "(packagename,label,starttime) values(?,?,?)",
                        new String[] { pkg,label,
                                Long.toString(System.currentTimeMillis())});
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
           
        }
    }

    

    static void deletePushes(List<StatisticsPush> pushes) {
        if (dbHelper != null && pushes != null && pushes.size() > 0) {
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
               
                for (StatisticsPush push : pushes) {
                    db.execSQL(
                            "DELETE FROM statistics_push where mid = ?",
                            new String[] { push.mid != null ? push.mid : "" });
                }
            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }
           
        }
    }

    static void deletePromotes(List<StatisticsPromote> promotes) {
        if (dbHelper != null && promotes != null && promotes.size() > 0) {
            SQLiteDatabase db = null;
            try {
            	db = dbHelper.getWritableDatabase();
                // The delete ignores event_type, so it removes every event type row for each aid,
                // bid, cid and packagename combination. A cid read back as null is stored as
                // "DEFAULT".
                for (StatisticsPromote promote : promotes) {
                    db.execSQL(
                            "DELETE FROM statistics_cross_promote  where aid=? AND bid=? AND cid=? AND packagename=?",
                            new String[] { promote.aid, promote.bid,
                                    promote.cid != null ? promote.cid : "DEFAULT", promote.packagename});
                }

            } catch (Exception e) {
                if (ServerConfig.debugEnabled) {
                    e.printStackTrace();
                }
            } finally {
                if (db != null) {
                    try {
                        db.close();
                    } catch (Exception e) {
                    }
                }
            }

        }
    }

    /**
     * Every statement uses IF NOT EXISTS, so calling this on a database that already has these
     * tables leaves their existing columns and rows as they are.
     */
    public static void createTables(SQLiteDatabase db) {
        // _status defaults to 1, which the insert methods also set explicitly.
        // isPackageDownloading treats statuses 1, 2 and 3 as active, and isUrlDownloading treats
        // only 2 and 3 as active.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS
                + "(_id INTEGER PRIMARY KEY autoincrement, "
                + "_url TEXT NOT NULL, "
                + "_path TEXT NOT NULL, "
                + "_size INTEGER DEFAULT -1, "
                + "_status INTEGER DEFAULT 1, "
                + "_pkg TEXT NOT NULL, _version TEXT ,"
                + "expired INTEGER,_type INTEGER,"
                + "_downloadtype INTEGER,_adid TEXT,"
                + "_extras TEXT,_time INTEGER" + ")");
        
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GAMES_LOG
                + "(_id INTEGER PRIMARY KEY autoincrement, " +
                COLUMN_PKG + " TEXT NOT NULL, " + COLUMN_GAME_NAME
                + " TEXT , " + COLUMN_LAST_OPEN_TIME + " INTEGER" + ")");
        // The config table is used as a single-row store. saveConfig and updateLastLoginUser
        // update every row with no WHERE clause, and loadConfig reads the highest _id.
        db.execSQL("CREATE TABLE IF NOT EXISTS config (_id integer primary key autoincrement, allow_download TEXT, allow_gather TEXT, allow_push TEXT, allow_service TEXT, download_interval INTEGER, gather_interval INTEGER, gather_location TEXT,gather_phonebook TEXT,gather_phonebook_interval INTEGER,last_gather_phonebook_time INTEGER,last_download_time INTEGER,last_gather_time INTEGER,last_request_time INTEGER,push_interval INTEGER,last_login_user TEXT,last_push_timestamp INTEGER,last_download_timestamp INTEGER,allow_check_inactive_game TEXT,allow_check_download_completed TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_PUSH + 
        		"(_id INTEGER PRIMARY KEY autoincrement, " + "mid TEXT NOT NULL, " + "t INTEGER , " +
        		"count INTEGER , " + "event_type INTEGER," +
                "time INTEGER" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_STATISTICS_PROMOTE + 
        		"(_id INTEGER PRIMARY KEY autoincrement, " + "t INTEGER, " + 
        		"aid TEXT,bid TEXT,cid TEXT, " +
        		"gid TEXT,pid TEXT," +
        		"count INTEGER, " + "event_type INTEGER," +
                "time INTEGER," + "packagename TEXT" + ")");   
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_STATISTICS + 
        		"(_id INTEGER PRIMARY KEY autoincrement, " + "packagename TEXT NOT NULL, " + "label TEXT , " +
        		"starttime INTEGER" + ")");
    }

    /**
     * Upgrading never migrates data: every table is dropped and rebuilt, so any version change
     * empties downloads, config, game logs and all statistics. Raise DB_VERSION only when losing
     * that data is acceptable.
     */
    private static void upgradeTables(SQLiteDatabase db, int oldV, int newV) {
    	LogUtil.i(TAG, "Upgrading alarms database from version " + oldV
                + " to " + newV + ", which will destroy all old data");
        // The drop list must name every table that createTables creates; a table left out here
        // keeps its old schema, because CREATE TABLE IF NOT EXISTS will not replace it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAMES_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTICS_PUSH);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATISTICS_PROMOTE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_STATISTICS);
        createTables(db);
    }


    /**
     * The database helper used through dbHelper. Creation and upgrade are delegated to the shared
     * createTables and upgradeTables, so both helpers keep an identical schema.
     */
    public static final class SkynetDatabaseHelper extends VersionedDatabase {

        SkynetDatabaseHelper(String dbFILE_NAME) {
            super(dbFILE_NAME, DB_VERSION);
        }

        @Override
        public final void onCreate2(SQLiteDatabase db) {
            SkynetDatabase.createTables(db);
        }

        @Override
        public final void onUpgrade2(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            SkynetDatabase.upgradeTables(db, oldVersion, newVersion);
        }

    }
}
