/*
 * Counts how many promotions were shown today, using one SQLite table of date and ad id rows. init
 * must run first and creates the helper only when external storage is writable; until then
 * insertRecord does nothing and countToday returns -1. Each insert and count opens the database
 * and closes it when done. Creating and upgrading the external-file database go through
 * AdDatabase, whose hooks call createTables and upgradeTables.
 */
package com.talvetro.gamecenter.ad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.service.VersionedDatabase;
import com.talvetro.lib.utils.ContextUtil;
import com.talvetro.lib.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PromotionDatabase {
    private static final String logTag = "SQL";
    
    /**
     * Database version.
     */
    private static final int DB_VERSION = 1;
    /**
     * Database file name.
     */
    private static final String DB_NAME = "simple.db";
    
    /**
     * Resolved once, when the class loads, from the external storage root.
     */
    private static final String DB_PATH = 
    	Environment.getExternalStorageDirectory().getAbsolutePath() + "/.skynet/simple.db";
    
    /**
     * Null means the database is unavailable; assigned only by init.
     */
    private static AdDatabase helper;

    public static void init(Context context) {
        if (helper == null) {
        	// If storage is not writable, helper stays null and a later init call can try again.
        	if(ContextUtil.isSdcardWritable(context)){
        		helper = new AdDatabase(DB_PATH);
        	}
        }
    }

    /**
     * Keeps the same schema in the app's own database directory under DB_NAME; the private
     * constructor limits creation to this class.
     */
    public static final class SimpleDbHelper extends SQLiteOpenHelper {

        private SimpleDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Called one time only when the database is first created.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
            PromotionDatabase.createTables(db);
        }

        /**
         * Called one time only when the database is being upgraded.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, final int oldVersion, final int currentVersion) {
            PromotionDatabase.upgradeTables(db, oldVersion, currentVersion);
        }
    }

    /**
     * 创建表
     */
    public static void createTables(SQLiteDatabase db) {
        String sql;
        // Dates are stored as yyyy-MM-dd text so countToday can match a whole day by string
        // equality.
        sql = "CREATE TABLE ad_promotion(_id INTEGER PRIMARY KEY autoincrement,time TEXT, adid TEXT)";
        db.execSQL(sql);
        
    }

    /**
     * Drops and recreates the ad promotion table.
     */
    private static void upgradeTables(SQLiteDatabase db, final int oldVersion, final int currentVersion) {
        LogUtil.i(logTag,
                "Upgrading alarms database from version " + oldVersion + " to "
                        + currentVersion + ", which will destroy all old data");

        // IF EXISTS lets the drop succeed when the table was never created; all rows are lost
        // before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS ad_promotion");

        createTables(db);
    }

    /**
     * 插入一条今天的广告推广记录
     */
    public static void insertRecord(String id) {
        if (helper != null) {
            SQLiteDatabase db = helper.getWritableDatabase();
            if (db != null) {
                try {

                    String sql = "insert into ad_promotion(time,adid) values(?,?)";
                    // Both values are bound as parameters, and the row is stamped with today's
                    // date.
                    Object[] bindArgs = new Object[]{todayDate(), id};
                    db.execSQL(sql, bindArgs);
                } catch (Exception e) {
                	if (ServerConfig.debugEnabled) e.printStackTrace();
                } finally {
                    // Closed after every insert, so each call reopens the database.
                    db.close();
                }
            }
        }
    }

    /**
     * 查询今天的广告推广记录数, 数据库不可用时返回 -1
     */
    public static int countToday() {
        // Returning -1 lets callers tell an unavailable database apart from a day with zero
        // records.
        if (helper == null) return -1;
        SQLiteDatabase db = helper.getWritableDatabase();
        if (db == null) return -1;
        Cursor cursor = null;
        try {
        	
            // Counts every row dated today, whatever its ad id; only the _id column is read.
            cursor = db.query("ad_promotion", new String[]{"_id"}, "time = '" + todayDate() + "'",
                    null, null, null, null, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) cursor.close();
            db.close();
        }
        // Reached only when query returns no cursor.
        return 0;
    }

    /**
     * 日期 格式yyyy-MM-dd
     */
    private static String todayDate() {

        // SimpleDateFormat uses the device's default time zone, so the day changes at local
        // midnight.
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(now);
    }
    
    /**
     * Database at the given file path, passed to VersionedDatabase with version 1; its create and
     * upgrade hooks reuse this class's table setup.
     */
    public final static class AdDatabase extends VersionedDatabase{

		AdDatabase(String path) {
			super(path, 1);
		}

		@Override
		public final void onCreate2(SQLiteDatabase db) {
			PromotionDatabase.createTables(db);
		}

		@Override
		public final void onUpgrade2(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			PromotionDatabase.upgradeTables(db, oldVersion, newVersion);
		}

    }

}
