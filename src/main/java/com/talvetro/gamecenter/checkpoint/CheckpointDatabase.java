package com.talvetro.gamecenter.checkpoint;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.talvetro.gamecenter.bean.Checkpoint;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.SkynetDatabaseHelper;
import com.talvetro.lib.utils.SdkUtil;

/**
 * Process-wide singleton holding checkpoint rows per user in the "checkpoints" table, reached
 * through the shared SkynetDatabaseHelper.
 */
public final class CheckpointDatabase {
    private static CheckpointDatabase instance = null;

    private SkynetDatabaseHelper helper;

    private static final String TABLE_NAME = "checkpoints";

    private CheckpointDatabase(Context context) {
	helper = SkynetDatabaseHelper.getInstance(context);
    }

    /**
     * Not synchronized, so two threads racing on the first call can each build an instance; only
     * the last assignment is kept.
     */
    public static CheckpointDatabase getInstance(Context context) {
	if (instance == null) {
	    instance = new CheckpointDatabase(context);
	}
	return instance;
    }

    /*
     * save a checkpoint
     */
    public final void saveCheckpoint(Checkpoint checkpoint, String userId) {
	if (null == checkpoint) {
	    return;
	}

	// The delete and insert run in one transaction so a failed insert leaves the previous row in
	// place rather than none.
	SQLiteDatabase database = helper.getWritableDatabase();
	try {
	    database.beginTransaction();
	    // save checkpoint
	    database.execSQL("DELETE FROM " + TABLE_NAME
		    + " WHERE id = ? and user_id = ?",
		    new String[] { checkpoint.id, userId });
	    // Throws NullPointerException outside the SQLException catch when actions1 or actions2 is
	    // null.
	    database.execSQL(
		    "INSERT INTO "
			    + TABLE_NAME
			    + " (id,name,desc,price,actions1_id,actions2_id,complete,user_id) VALUES (?,?,?,?,?,?,?,?)",
		    new String[] { checkpoint.id, checkpoint.name,
			    checkpoint.desc,
			    String.valueOf(checkpoint.price),
			    checkpoint.actions1.id, checkpoint.actions2.id,
			    checkpoint.complete ? "1" : "0", userId });
	    // Without this mark, endTransaction rolls back both the delete and the insert.
	    database.setTransactionSuccessful();
	} catch (SQLException ex) {
	    if (ServerConfig.debugEnabled) {
		ex.printStackTrace();
	    }
	} finally {
	    try {
		database.endTransaction();
	    } catch (Exception e) {
	    }
	}
    }

    private void markComplete(String checkpointId, String userId) {
	if (checkpointId == null || userId == null) {
	    return;
	}
	SQLiteDatabase database = helper.getWritableDatabase();
	try {
	    database.execSQL("update " + TABLE_NAME
		    + " set complete = 1 where id = ? and user_id = ?",
		    new String[] { checkpointId, userId });
	} catch (SQLException ex) {
	    if (ServerConfig.debugEnabled) {
		ex.printStackTrace();
	    }
	}
    }

    public final boolean isComplete(String checkpointId, String userId) {
	if (checkpointId == null) {
	    return false;
	}

	if (userId == null) {
	    return false;
	}

	// A row is counted complete only when the stored flag is exactly 1; no row, or an SQL error,
	// reads as false.
	SQLiteDatabase database = helper.getWritableDatabase();
	int complete = 0;
	Cursor cursor = null;
	try {
	    cursor = database.rawQuery("SELECT complete" + " FROM "
		    + TABLE_NAME + " where id = ? and user_id = ?",
		    new String[] { checkpointId, userId });
	    // If several rows match, the last one read decides the result.
	    while (cursor.moveToNext()) {
		complete = cursor.getInt(cursor
			.getColumnIndex("complete"));
	    }
	} catch (SQLException ex) {
	    if (ServerConfig.debugEnabled) {
		ex.printStackTrace();
	    }
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	}
	return complete == 1;
    }

    private static SdkUtil sdkUtil;
    static {
	SdkUtil.init();
    }
}
