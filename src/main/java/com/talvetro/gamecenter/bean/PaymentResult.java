/*
 * Holds the outcome of a payment as a Property bean whose public fields are filled by key.
 * buildDescriptor creates a PaymentResultDescriptor, whose factory makes empty PaymentResult
 * instances, and registers one accessor per wire key in the descriptor's properties map. Each
 * accessor casts its target to PaymentResult and reads or writes exactly one field.
 * getRegisterName returns the same REGISTER_NAME that is handed to the descriptor, so an instance
 * and its descriptor report one registration name.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;

/**
 * 
 * 表示游戏请求支付的结果通知对象
 *
 */
public class PaymentResult extends Property {
  private static String REGISTER_NAME = "PaymentResult";
  private static final String PRODUCT_KEY = "product";
  private  static final String ORDER_ID_KEY = "order_id";
  private static final String STATUS_KEY = "status";
  private static final String PAYMETHOD_KEY = "paymethod";
  private static final String CP_ID_KEY = "cp_id";
  private static final String CP_GROUP_ID_KEY = "cp_group_id";
  private static final String EXTRAL_INFO_KEY = "extral_info";
  private static final String SERVER_ID_KEY = "server_id";

  private static final long serialVersionUID = 5412152933423619012L;

  /**
   * 购买的商品信息
   * 
   * @see {@link Product}
   */
  public Product product;
  public String orderId;
  /**
   * 支付处理结果状态
   */
  public int status;
  /**
   * 支付的方式
   */
  public int paymethod;
  public String cpId;
  public String cpGroupId;
  public String extraInfo;
  public String serverId;
  /**
   * Coins bought or deducted by a coin order, and the balance after it.
   */
  public int coinAmount;
  public int coinBalance;

  @Override
  public String getRegisterName() {
    return REGISTER_NAME;
  }

  /**
   * Builds a new descriptor and new accessors on every call. The map keys are the wire names, so
   * for example "order_id" resolves to the orderId field. A field added to this class can be
   * reached by key only after an accessor for it is put into this map.
   */
  public static PropertyClass buildDescriptor() {
    PropertyClass descriptor =
        new PaymentResultDescriptor(PaymentResult.class,
            REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    // Unlike the scalar accessors, the nested product accessor is built from Product.class rather
    // than from its key string. Its map key is still "product".
    properties.put(PRODUCT_KEY,
        new PaymentResultProduct(Product.class));
    properties.put(ORDER_ID_KEY,
        new PaymentResultOrderId(ORDER_ID_KEY));
    properties.put(STATUS_KEY,
        new PaymentResultStatus(STATUS_KEY));
    properties.put(PAYMETHOD_KEY,
        new PaymentResultPaymethod(PAYMETHOD_KEY));
    properties.put(CP_ID_KEY, new PaymentResultCpId(CP_ID_KEY));
    properties.put(CP_GROUP_ID_KEY, new PaymentResultCpGroupId(
        CP_GROUP_ID_KEY));
    properties.put(EXTRAL_INFO_KEY, new PaymentResultExtraInfo(
        EXTRAL_INFO_KEY));
    properties.put(SERVER_ID_KEY,
        new PaymentResultServerId(SERVER_ID_KEY));
    return descriptor;
  }

}
