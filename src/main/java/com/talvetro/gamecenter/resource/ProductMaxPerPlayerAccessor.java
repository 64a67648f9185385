/*
 * Exposes Product.maxPerPlayer as an int property, registered by Product under the maxperplayer
 * key. The owner must be a Product, otherwise the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

/**
 * 个人购买道具最大数。
 */
final class ProductMaxPerPlayerAccessor extends IntProperty
{
  
  ProductMaxPerPlayerAccessor(String name) {
    super(name);
  }

  @Override
  public void set(Property obj, int val)
  {
    Product prod = (Product) obj;
    prod.maxPerPlayer = val;
  }

  @Override
  public int get(Property prop)
  {
    Product prod = (Product) prop;
    return prod.maxPerPlayer;
  }

}
