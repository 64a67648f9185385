/*
 * Stores SMS send records in the "messages" table of SkynetDatabaseHelper's database and
 * summarizes them for SmsFilter. Each row holds a code, method, amount and a time taken from
 * SmsClock's passed seconds. Rows with code -1 are summarized as OK and all others as non-OK. The
 * queries read only rows whose _ign is 0, and the ignore methods set _ign to 1 up to a row id so
 * those rows drop out of later summaries. init must run first; database exceptions inside each
 * method are caught and printed.
 */
package com.talvetro.gc.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.SkynetDatabaseHelper;
import com.talvetro.lib.utils.LogUtil;

public final class SmsDataStore {
    /**
     * Result of queryLastNonOk: the number of unignored non-OK rows, the _id of the last row the
     * scan returned, and the time of the newest such row.
     */
    static final class NonOkSummary {
        long lastTimeSecs;
        long id;
        int count;
    }

    /**
     * Result of queryLastOk: the count and summed amount of OK rows in the lookback span, the _id
     * of the last row read, and the newest OK row's time.
     */
    static final class OkSummary {
        long lastTimeSecs;
        long id;
        int count;
        float totalAmount;
    }

    private static final String TAG = "SmsData";

    private static Context appContext;
    private static String codeColumn = "_code";
    private static String methodColumn = "_method";
    private static String amountColumn = "_amount";
    private static String timeColumn = "_t";
    private static String tableName = "messages";

    /**
     * Must be called before any other method here, or checkInitialized throws
     * IllegalStateException.
     */
    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    private static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("init() not called");
        }
    }

    /**
     * 插入一条短信发送记录
     */
    public static void insertRecord(int code, int method, float amount) {
        checkInitialized();
        SkynetDatabaseHelper helper = SkynetDatabaseHelper.getInstance(appContext);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(codeColumn, code);
            cv.put(methodColumn, method);
            cv.put(amountColumn, amount);
            // Passes null, so SmsClock must already have been created with a real context.
            cv.put(timeColumn, SmsClock.getInstance(null).getPassedTime());
            db.insert(tableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static NonOkSummary queryLastNonOk() {
        checkInitialized();
        SkynetDatabaseHelper helper = SkynetDatabaseHelper.getInstance(appContext);
        NonOkSummary summary = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // 1.查询最后一条未忽略的失败记录的累积时间
            Cursor cursor = db.rawQuery("SELECT _t FROM messages WHERE _code != -1 AND _ign = 0 ORDER BY _id DESC LIMIT 1",
                    null);
            long lastTimeSecs = 0;
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    lastTimeSecs = cursor.getLong(0);
                }
                cursor.close();
            }

            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "last non ok sms record, after playing " + lastTimeSecs + " seconds");
            }
            // Zero doubles as "no row found", so a row stamped at 0 seconds also yields null.
            if (lastTimeSecs == 0) {
                return null;
            }

            // 2.统计未忽略的失败记录数
            cursor = db.rawQuery("SELECT _id FROM messages WHERE _code != -1 AND _ign = 0", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (summary == null) {
                        summary = new NonOkSummary();
                    }
                    summary.count++;
                    summary.lastTimeSecs = lastTimeSecs;
                    // After the loop this holds the last row returned, which SmsFilter passes to
                    // ignoreNonOkUpTo as the upper bound.
                    summary.id = cursor.getLong(0);
                }
                cursor.close();
            }
            return summary;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * 忽略失败的回执记录
     *
     */
    static void ignoreNonOkUpTo(long lastId) {
        checkInitialized();
        SkynetDatabaseHelper helper = SkynetDatabaseHelper.getInstance(appContext);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // lastId is a long, so it is concatenated into the SQL as a plain number.
            String sql = "UPDATE messages SET _ign = 1 WHERE _code != -1 AND _ign = 0 AND _id <= " + lastId;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static OkSummary queryLastOk(long scopeSecs) {
        checkInitialized();
        SkynetDatabaseHelper helper = SkynetDatabaseHelper.getInstance(appContext);
        OkSummary summary = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            // 1.找到最后一次成功回执时游戏的累积时间
            Cursor cursor = db.rawQuery("SELECT _t FROM messages WHERE _code = -1 AND _ign = 0 ORDER BY _id DESC LIMIT 1",
                    null);
            long lastTimeSecs = 0;
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    lastTimeSecs = cursor.getLong(0);
                }
                cursor.close();
            }

            if (ServerConfig.debugEnabled) {
                Log.i(TAG, "last ok sms record, after playing " + lastTimeSecs + " seconds");
            }

            // As with non-OK rows, a time of 0 means no OK row and gives null.
            if (lastTimeSecs == 0) {
                return null;
            }

            // 2.查询lastTimeSecs前scopeSecs的时间段的总回执数和总金额
            float totalAmount = 0;
            // Sums OK rows whose time lies in [last - scope, last]. For example, last 600 and
            // scope 300 takes rows stamped 300 through 600 inclusive.
            cursor = db
                    .rawQuery(
                            "SELECT _id, _amount FROM messages WHERE _code = -1 AND _ign = 0 AND _t >= ? AND _t <= ?",
                            new String[] { String.valueOf(lastTimeSecs - scopeSecs), String.valueOf(lastTimeSecs) });
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (summary == null) {
                        summary = new OkSummary();
                    }
                    summary.lastTimeSecs = lastTimeSecs;
                    // The total is kept as a float to match the amount insertRecord stores.
                    totalAmount += cursor.getFloat(1);
                    summary.totalAmount = totalAmount;
                    summary.count++;
                    summary.id = cursor.getLong(0);
                    LogUtil.d(TAG, "lastTimeSecs:" + summary.lastTimeSecs + "   totalAmount:" + summary.totalAmount
                            + "  count:" + summary.count + "  id:" + summary.id);
                }
                cursor.close();
            }

            return summary;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * 忽略回执成功的记录
     *
     */
    static void ignoreOkUpTo(long lastId) {
        checkInitialized();
        SkynetDatabaseHelper helper = SkynetDatabaseHelper.getInstance(appContext);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Marks OK rows up to lastId as ignored, so queryLastOk starts from newer rows.
            String sql = "UPDATE messages SET _ign = 1 WHERE _code = -1 AND _ign = 0 AND _id <= " + lastId;
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e(TAG, "UPDATE messages SET _ign = 1 WHERE _code = -1 AND _ign = 0 AND _id <= " + lastId);
            e.printStackTrace();
        }
    }
}
