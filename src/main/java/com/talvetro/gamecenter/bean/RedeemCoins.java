/*
 * Bean for a coin redemption, holding a promotion type, a coin count, and nested product and game
 * objects. buildDescriptor maps the wire keys "promotion_type", "coins", "product" and "game" to
 * per-field accessors, and the descriptor's factory supplies empty instances for them to fill.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.Product;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;

public class RedeemCoins extends Property {
  private static String REGISTER_NAME = "RedeemCoins";
  private static final long serialVersionUID = 6197357885482997225L;

  public int promotionType;
  public int coins;
  /**
   * 兑换的产品
   */
  public Product product;
  public GameInfo game;

  @Override
  protected String getRegisterName() {
    return REGISTER_NAME;
  }

  public static PropertyClass buildDescriptor() {
    PropertyClass descriptor = new RedeemCoinsDescriptor(RedeemCoins.class, REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    // Each key is a literal written twice, once as the map key and once in the accessor
    // constructor, so the two must be kept in step when renaming.
    properties.put("promotion_type", new RedeemCoinsPromotionType(
        "promotion_type"));
    properties.put("coins", new RedeemCoinsCoins("coins"));
    properties.put("product", new RedeemCoinsProduct(Product.class));
    properties.put("game", new RedeemCoinsGame(GameInfo.class));
    return descriptor;
  }

}
