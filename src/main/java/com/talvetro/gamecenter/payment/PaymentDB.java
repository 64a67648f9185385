/*
 * Keeps a table of orders whose payments await checking, in the database provided by
 * SkynetDatabaseHelper. saveRequestOrder inserts an encoded order id together with the encoded
 * payment text, and deleteRequestOrder removes rows whose encoded id matches. The getAllPayments
 * methods decode each stored payment and parse it into a Payment. Because both columns hold
 * encoded text, an order id must be encoded the same way before it is compared with stored rows.
 */
package com.talvetro.gamecenter.payment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.config.ServerConfig;
import com.talvetro.gamecenter.core.SkynetDatabaseHelper;
import com.talvetro.lib.parser.Parser;
import com.talvetro.lib.parser.ParserFactory;
import com.talvetro.lib.utils.LogUtil;
import com.talvetro.lib.utils.StringCoder;

import java.util.ArrayList;

/**
 * Orders whose payments are waiting to be checked, stored with both columns encoded by
 * StringCoder.
 */
public class PaymentDB
{
  private static final String        TABLE_NAME     = "payment";
  private static final String        COLUMN_ORDER_ID      = "order_id";
  private static final String        COLUMN_PAYMENT         = "payment";

  private static PaymentDB           instance;
  private static StringCoder  codec = StringCoder.getInstance();
  private SkynetDatabaseHelper dbHelper;

  private PaymentDB(Context context)
  {
    dbHelper = SkynetDatabaseHelper.getInstance(context);
  }

  /**
   * The context from the first call builds the helper; contexts passed on later calls are ignored.
   */
  public static PaymentDB getInstance(Context context)
  {
    if (instance == null) instance = new PaymentDB(context);
    return instance;
  }

  /**
   * Insert failures are swallowed and logged only when debugging is enabled, so the caller gets no
   * failure signal.
   */
  public void saveRequestOrder(String orderId, String payment)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try
    {
      db.execSQL(
          "insert into " + TABLE_NAME + "(" + COLUMN_ORDER_ID + "," + COLUMN_PAYMENT + ") values(?,?)",
          new Object[] { codec.encode(orderId), codec.encode(payment)});
      LogUtil.e("PaymentDB","add orderId:"+orderId+" into check list");
    }
    catch (Exception e)
    {
      if (ServerConfig.debugEnabled) Log.e("paymentDB", "insert order error", e);
    }
  }

  public void deleteRequestOrder(String orderId)
  {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    // setTransactionSuccessful is reached only if the delete did not throw; otherwise
    // endTransaction in finally discards the change.
    db.beginTransaction();
    try
    {
      // Encoding the id here makes the comparison match the encoded value stored by
      // saveRequestOrder.
      orderId = codec.encode(orderId);
      db.execSQL("delete from " + TABLE_NAME + " where " + COLUMN_ORDER_ID + " = ?",
          new Object[] { orderId });
      db.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      db.endTransaction();
    }
  }

  /**
   * Reads through a database handle the caller already holds instead of asking the helper for one.
   */
  public ArrayList<Payment> getAllPayments(SQLiteDatabase db)
  {
    return queryPayments(db);
  }

  public ArrayList<Payment> getAllPayments()
  {
    return queryPayments(dbHelper.getWritableDatabase());
  }

  /**
   * Each non-null payment column is decoded and handed to the parser from ParserFactory.create. A
   * row that fails to parse is skipped, so the list can be shorter than the table. If the query
   * fails, or the payment column does not exist, the method returns null instead of an empty list,
   * so callers must check for null. The cursor is closed in every case.
   */
  private static ArrayList<Payment> queryPayments(SQLiteDatabase db)
  {
    ArrayList<Payment> list = new ArrayList<Payment>();
    Cursor cursor = null;
    try
    {
      String sql = "select * from " + TABLE_NAME;
      cursor = db.rawQuery(sql, null);
      Parser holder;
      while (cursor.moveToNext())
      {
        String s = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PAYMENT));
        if (s != null)
        {
          holder = ParserFactory.create(121, codec.decode(s));
          try
          {
            list.add((Payment) holder.parse());
          }
          catch (Exception e)
          {
            if (ServerConfig.debugEnabled) e.printStackTrace();
          }
        }
      }
      return list;
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      if (cursor != null) cursor.close();
    }
  }

}
