/*
 * Holds an item entry that links a Product with a count, timestamps, flags and an encrypted
 * parameter blob. getParam and setParam decrypt params with a shared ParamCipher and read or
 * update one JSON key; setParam then encrypts the result back into params. createDescriptor builds
 * an ItemDescriptor whose properties map key names to accessor objects that read and write the
 * public fields.
 */
package com.talvetro.gamecenter.resource;

import android.util.Log;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.utils.ParamCipher;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item record; params holds a JSON object encrypted with ParamCipher.
 */
public class Item extends Property
{
  private static String logTag = "Item";
  private static final String KEY_PRODUCT       = "product";
  private static final String KEY_EXPIRE_DATE   = "expiredate";
  private static final String KEY_ITEM_COUNT    = "itemcount";
  private static final String KEY_CREATED       = "created";
  private static final String KEY_UPDATED       = "updated";
  private static final long          serialVersionUID = -824550331057897653L;
  /**
   * A single cipher instance is shared by every Item for both decrypting and re-encrypting params.
   */
  private static final ParamCipher      cipher = new ParamCipher("skynet_p");

  public String myId;
  public long   expireDate;
  public long   created;
  public long   updated;
  public Product  product;
  public int      itemCount;
  public String params;
  public boolean isFree;
  public boolean enableCoinsPay;

  @Override
  public String getRegisterName()
  {
    return "Item";
  }

  /**
   * Returns null when params is null, when it cannot be decrypted (this case is logged), or when
   * the decrypted JSON is malformed or lacks the key.
   */
  public final String getParam(String key)
  {
    if (params != null)
    {
      String decrypt = cipher.decrypt(params);
      if (decrypt == null)
      {
        Log.e(logTag, "wrong params:" + params);
      }
      else
      {
        try
        {
          JSONObject json = new JSONObject(decrypt);
          return json.getString(key);
        }
        catch (JSONException e)
        {
          // missing key or malformed params: fall through to null
        }
      }
    }
    return null;
  }

  /**
   * Only an existing, decryptable JSON object is updated. When params is null or fails to decrypt,
   * nothing is stored. Example: if params decrypts to {"a":"1"}, setParam("b","2") replaces it
   * with the encryption of an object holding both a and b.
   */
  public final void setParam(String key, String value)
  {
    if (params != null)
    {
      String decrypt = cipher.decrypt(params);
      if (decrypt == null)
      {
        Log.e(logTag, "wrong params:" + params);
      }
      else
      {
        try
        {
          JSONObject json = new JSONObject(decrypt);
          json.put(key, value);
          params = cipher.encrypt(json.toString());
        }
        catch (JSONException e)
        {
          // malformed params are left unchanged
        }
      }
    }
  }

  /**
   * Each map key is the name under which the framework handles that field. The product entry uses
   * an accessor built from Product.class; every other accessor is built with its own key.
   */
  public static PropertyClass createDescriptor()
  {
    PropertyClass descriptor = new ItemDescriptor(Item.class, "Item");
    HashMap<String, PropertyField> properties = descriptor.properties;
    PropertyField t = null;
    t = new ItemProductAccessor(Product.class);
    properties.put(KEY_PRODUCT, t);
    t = new ItemExpireDateAccessor(KEY_EXPIRE_DATE);
    properties.put(KEY_EXPIRE_DATE, t);
    t = new ItemCountAccessor(KEY_ITEM_COUNT);
    properties.put(KEY_ITEM_COUNT, t);
    t = new ItemCreatedAccessor(KEY_CREATED);
    properties.put(KEY_CREATED, t);
    t = new ItemUpdatedAccessor(KEY_UPDATED);
    properties.put(KEY_UPDATED, t);
    t = new ItemEnableCoinPaymentAccessor("enable_coin_payment");
    properties.put("enable_coin_payment", t);
    t = new ItemIsFreeAccessor("is_free");
    properties.put("is_free", t);
    t = new ItemParamsAccessor("params");
    properties.put("params", t);
    return descriptor;
  }

}
