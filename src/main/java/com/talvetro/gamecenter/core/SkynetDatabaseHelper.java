/*
 * Owns the single skynet.db SQLiteOpenHelper for the app. Creating the schema builds ten tables,
 * then copies rows from the older dgc.db, offline.db and payment.db files and deletes those files.
 * Any version change drops all ten tables and calls onCreate again, so stored rows are discarded.
 * The static application context set by getInstance is what the migration helpers use to open and
 * delete the legacy files, so getInstance must run first.
 */
package com.talvetro.gamecenter.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.lib.utils.StringCoder;

public class SkynetDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SQLiteHelper";

    /**
     * Changing this number makes SQLiteOpenHelper call onUpgrade, which wipes and recreates every
     * table.
     */
    private static final int DATABASE_VERSION = 16;
    private static final String DATABASE_NAME = "skynet.db";
    /**
     * Lazily created singleton. appContext is set with it and read by the static migration
     * methods.
     */
    private static SkynetDatabaseHelper instance;
    private static Context appContext;

    /**
     * Only the first caller's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static SkynetDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SkynetDatabaseHelper.class) {
                if (instance == null) {
                    // Keeping the application context rather than the caller's avoids holding an
                    // Activity for the life of the process.
                    appContext = context.getApplicationContext();
                    instance = new SkynetDatabaseHelper(appContext);
                }
            }
        }
        return instance;
    }

    private SkynetDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Both accessors go through the shared helper, so they return the database that helper
     * manages.
     */
    public static SQLiteDatabase getWritableDb(Context context) {
        return SkynetDatabaseHelper.getInstance(context).getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDb(Context context) {
        return SkynetDatabaseHelper.getInstance(context).getReadableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (ServerConfig.debugEnabled) {
            Log.i(TAG, "creating " + DATABASE_NAME + " begin...");
        }

        // The column names here must match those read from dgc.db in copyTokens.
        db.execSQL("CREATE TABLE tokens(access_token TEXT NOT NULL, token_secret TEXT NOT NULL)");

        db.execSQL("CREATE TABLE payment(order_id TEXT not null PRIMARY KEY, payment TEXT);");
        db.execSQL("CREATE TABLE highscore(user_id TEXT, nickname TEXT, identifier TEXT, score TEXT, isposted TEXT, date TEXT)");
        db.execSQL("CREATE TABLE achievement(user_id TEXT, identifier TEXT, percentage TEXT, isposted TEXT)");
        db.execSQL("CREATE TABLE last_login(user_id TEXT,nickname TEXT)");
        db.execSQL("CREATE TABLE checkpoints(user_id TEXT, id TEXT, name TEXT, desc TEXT,price TEXT,actions1_id TEXT,actions2_id TEXT,complete INTEGER)");

        // 广告数据库
        db.execSQL("CREATE TABLE ad_promotion(_id INTEGER PRIMARY KEY autoincrement,time TEXT, adid TEXT)");

        // 道具购买
        db.execSQL("CREATE TABLE pay_product(_id  integer primary key autoincrement,product_id TEXT, method TEXT, type TEXT, quantity TEXT,price TEXT,params TEXT)");
        // The underscore-prefixed column names are not those of any legacy table, so no migration
        // fills this table or messages.
        db.execSQL("CREATE TABLE pay_records(_id INTEGER PRIMARY KEY AUTOINCREMENT, _date TEXT, _method INTEGER, _amount_paid REAL)");

        db.execSQL("CREATE TABLE messages("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "_code INTEGER, "
                + "_method INTEGER, "
                + "_amount REAL, "
                + "_t INTEGER, "
                + "_ign INTEGER DEFAULT 0)");

        // The log calls are made only when debugEnabled is set.
        if (ServerConfig.debugEnabled) {
            Log.i(TAG, "creating " + DATABASE_NAME + " end...");
        }

        // 旧版本的token，游戏内购数据，离线存储
        copyTokens(db);
        // Migrations run after every CREATE so their inserts find the target tables. Each one
        // deletes its source file in finally, so a later onCreate from onUpgrade finds no legacy
        // table. openOrCreateDatabase then creates an empty file, the query throws, the exception
        // is caught, and the file is deleted again.
        migrateOfflineData(db);
        migratePayments(db);
    }

    /**
     * Copies every tokens row from dgc.db. Any failure is swallowed and printed only in debug
     * mode.
     */
    private static void copyTokens(SQLiteDatabase db) {
        SQLiteDatabase oldDb = null;
        try {
            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "copy dgc.db" + "...");
            }

            oldDb = appContext.openOrCreateDatabase("dgc.db", Context.MODE_PRIVATE, null);
            // Rows inserted before an exception stay in skynet.db, while the rest are lost once
            // dgc.db is deleted below.
            Cursor cursor = oldDb.rawQuery("SELECT * FROM tokens", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    db.execSQL("INSERT INTO tokens VALUES(?, ?)", new Object[] {
                            cursor.getString(cursor.getColumnIndex("access_token")),
                            cursor.getString(cursor.getColumnIndex("token_secret")) });

                }
                cursor.close();
            }
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (oldDb != null) {
                oldDb.close();
            }
            // Runs whether or not the copy succeeded, so the legacy tokens are gone after the
            // first attempt.
            appContext.deleteDatabase("dgc.db");
        }
    }

    /**
     * Copies the last login, high scores and achievements from offline.db, then deletes that file.
     */
    private static void migrateOfflineData(SQLiteDatabase db) {
        SQLiteDatabase offlineDb = null;
        try {
            offlineDb = appContext.openOrCreateDatabase("offline.db", Context.MODE_PRIVATE, null);
            Cursor cursor = offlineDb.rawQuery("SELECT * FROM last_login", null);
            if (cursor != null) {
                // Only the first last_login row is copied, and only its user_id, so nickname stays
                // NULL.
                if (cursor.moveToNext()) {
                    db.execSQL("INSERT INTO last_login(user_id) VALUES (?)", new Object[] {
                            cursor.getString(cursor.getColumnIndex("user_id")) });
                }
                cursor.close();
            }

            cursor = offlineDb.rawQuery("SELECT * FROM highscore", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                    String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                    String identifier = cursor.getString(cursor.getColumnIndex("identifier"));
                    // The stored score is read as a float and re-stored through StringCoder's
                    // encodeNumber rather than copied as text.
                    float score = cursor.getFloat(cursor.getColumnIndex("score"));
                    String isposted = cursor.getString(cursor.getColumnIndex("isposted"));
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    try {
                        // Each high-score insert has its own catch, so one bad row is skipped and
                        // the loop goes on.
                        db.execSQL("INSERT INTO highscore VALUES(?, ?, ?, ?, ?, ?)", new Object[] { user_id,
                                nickname, identifier, StringCoder.getInstance().encodeNumber(score), isposted, date });
                    } catch (Exception e) {
                        // ignore
                    }
                }
                cursor.close();
            }

            cursor = offlineDb.rawQuery("SELECT * FROM achievement", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // These inserts have no per-row catch. A failing row jumps to the outer catch,
                    // skipping the remaining achievements, and offline.db is still deleted.
                    db.execSQL("INSERT INTO achievement VALUES(?, ?, ?, ?)", new Object[] {
                            cursor.getString(cursor.getColumnIndex("user_id")),
                            cursor.getString(cursor.getColumnIndex("identifier")),
                            cursor.getString(cursor.getColumnIndex("percentage")),
                            cursor.getString(cursor.getColumnIndex("isposted")) });

                }
                cursor.close();
            }
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (offlineDb != null) {
                offlineDb.close();
            }
            appContext.deleteDatabase("offline.db");
        }
    }

    /**
     * Copies order_id and payment pairs from payment.db, then deletes it.
     */
    private static void migratePayments(SQLiteDatabase db) {
        SQLiteDatabase paymentDb = null;
        try {
            paymentDb = appContext.openOrCreateDatabase("payment.db", Context.MODE_PRIVATE, null);

            Cursor cursor = paymentDb.rawQuery("SELECT * FROM payment", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // order_id is the primary key here, so a duplicate id throws, which ends the
                    // copy and loses the remaining rows when payment.db is deleted.
                    db.execSQL("INSERT INTO payment VALUES(?, ?)", new Object[] {
                            cursor.getString(cursor.getColumnIndex("order_id")),
                            cursor.getString(cursor.getColumnIndex("payment")) });
                }
                cursor.close();
            }
        } catch (Exception e) {
            if (ServerConfig.debugEnabled) {
                e.printStackTrace();
            }
        } finally {
            if (paymentDb != null) {
                paymentDb.close();
            }
            appContext.deleteDatabase("payment.db");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tokens");

        db.execSQL("DROP TABLE IF EXISTS payment");
        db.execSQL("DROP TABLE IF EXISTS highscore");
        db.execSQL("DROP TABLE IF EXISTS achievement");
        db.execSQL("DROP TABLE IF EXISTS last_login");
        db.execSQL("DROP TABLE IF EXISTS checkpoints");
        db.execSQL("DROP TABLE IF EXISTS ad_promotion");
        db.execSQL("DROP TABLE IF EXISTS pay_product");
        db.execSQL("DROP TABLE IF EXISTS pay_records");
        db.execSQL("DROP TABLE IF EXISTS messages");
        // Recreates the schema and re-runs the migrations, which normally find no legacy files by
        // this point.
        onCreate(db);
    }
}
