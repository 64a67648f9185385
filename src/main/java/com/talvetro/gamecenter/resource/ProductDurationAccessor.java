/*
 * Exposes Product.duration as an int property for the descriptor. The owner must be a Product, or
 * the cast throws ClassCastException.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;

final class ProductDurationAccessor extends IntProperty
{

  ProductDurationAccessor(String name)
  {
    super(name);
  }

  @Override
  public void set(Property obj, int val)
  {
    Product prod = (Product) obj;
    prod.duration = val;
  }

  @Override
  public int get(Property obj)
  {
    Product prod = (Product) obj;
    return prod.duration;
  }

}
