/*
 * Pairs a payment error code with a message chosen in the constructor. Codes 1–7, 10–12, 14, 15,
 * 17 and 18 look up a string through DGCInternal.getString, using the name of the matching
 * constant as the key. Codes 19–21 use fixed text, and any other code gets an empty message. The
 * code and message never change after construction.
 */
package com.talvetro.gamecenter.payment;

import com.talvetro.gamecenter.core.DGCInternal;

public class PaymentError
{
  /**
   * The values leave gaps at 8, 9, 13 and 16; the constructor treats those, like any other
   * unlisted value, as unknown.
   */
  public static final int CODE_ALREADY_OWNED = 2;
  public static final int CODE_CREATE_ORDER_FAIL = 5;
  public static final int CODE_DECUTE_COIN_FAIL = 6;
  public static final int CODE_EXCEEDS_DAY_LIMIT = 20;
  public static final int CODE_EXCEEDS_MAX_COUNT = 3;
  public static final int CODE_EXCEEDS_MONTH_LIMIT = 21;
  public static final int CODE_MESSAGE_SEND_FAILED = 17;
  public static final int CODE_NOT_CONSUMABLE = 7;
  public static final int CODE_NOT_ENOUGH_MONEY = 11;
  public static final int CODE_NOT_ENOUGH_PRODUCT = 12;
  public static final int CODE_NOT_LOGGED_IN = 18;
  public static final int CODE_PRODUCT_NOT_EXPIRED = 4;
  public static final int CODE_SYNC_ERROR = 10;
  public static final int CODE_TYPE_INVALID = 1;
  public static final int CODE_UNSUPPORTED_PRICE = 15;
  public static final int CODE_USER_CANCELED = 19;
  public static final int CODE_WRONG_PASSWORD = 14;
  private int errorCode;
  private String errorMessage;

  /**
   * Example: new PaymentError(11) takes its message from getString("CODE_NOT_ENOUGH_MONEY"), while
   * new PaymentError(16) matches no case and gets "" rather than null.
   */
  public PaymentError(int error)
  {
    errorCode = error;
    switch (error)
    {
      // The case labels are literal numbers that must stay equal to the CODE_ constants above. If
      // a constant changes without its case, that code falls through to the empty default message.
      case 1:
        errorMessage = DGCInternal.getInstance().getString("CODE_TYPE_INVALID");
        break;
      case 2:
        errorMessage = DGCInternal.getInstance().getString("CODE_ALREADY_OWNED");
        break;
      case 3:
        errorMessage = DGCInternal.getInstance().getString("CODE_EXCEEDS_MAX_COUNT");
        break;
      case 4:
        errorMessage = DGCInternal.getInstance().getString("CODE_PRODUCT_NOT_EXPIRED");
        break;
      case 5:
        errorMessage = DGCInternal.getInstance().getString("CODE_CREATE_ORDER_FAIL");
        break;
      case 6:
        errorMessage = DGCInternal.getInstance().getString("CODE_DECUTE_COIN_FAIL");
        break;
      case 7:
        errorMessage = DGCInternal.getInstance().getString("CODE_NOT_CONSUMABLE");
        break;
      case 10:
        errorMessage = DGCInternal.getInstance().getString("CODE_SYNC_ERROR");
        break;
      case 11:
        errorMessage = DGCInternal.getInstance().getString("CODE_NOT_ENOUGH_MONEY");
        break;
      case 12:
        errorMessage = DGCInternal.getInstance().getString("CODE_NOT_ENOUGH_PRODUCT");
        break;
      case 14:
        errorMessage = DGCInternal.getInstance().getString("CODE_WRONG_PASSWORD");
        break;
      case 15:
        errorMessage = DGCInternal.getInstance().getString("CODE_UNSUPPORTED_PRICE");
        break;
      case 17:
        errorMessage = DGCInternal.getInstance().getString("CODE_MESSAGE_SEND_FAILED");
        break;
      case 18:
        errorMessage = DGCInternal.getInstance().getString("CODE_NOT_LOGGED_IN");
        break;
      case 19:
        // Codes 19 to 21 bypass the string lookup, so their text does not depend on what
        // DGCInternal returns.
        errorMessage = "\u7528\u6237\u53d6\u6d88\u8d2d\u4e70";
        break;
      case 20:
        errorMessage = "\u5df2\u8d85\u8fc7\u65e5\u6d88\u8d39\u9650\u5236";
        break;
      case 21:
        errorMessage = "\u5df2\u8d85\u8fc7\u6708\u6d88\u8d39\u9650\u5236";
        break;
      default:
        errorMessage = "";
        break;
    }
  }

  public int getErrorCode()
  {
    return errorCode;
  }

  public String getErrorMessage()
  {
    return errorMessage;
  }

  @Override
  public String toString()
  {
    // Example: new PaymentError(16) renders as [code=16, message=].
    return "[code=" + errorCode + ", message=" + errorMessage + "]";
  }
}
