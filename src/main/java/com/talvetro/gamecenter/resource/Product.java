/*
 * Holds a product entry with identity, name, descriptions, icon, type, per-player limit, duration
 * and timestamps. createDescriptor builds the property descriptor that maps each key to an
 * accessor for the matching public field. Thirteen keys are registered, including description_cm,
 * description_cu and description_ct for the descCM, descCU and descCT fields.
 */
package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;

public class Product extends Property
{
  private static String logTag = "Product";
  private static int TYPE_CONSUMABLE = 1;
  private static int TYPE_NON_CONSUMABLE = 2;
  private static int defaultType;
  private static final String KEY_ID = "id";
  private static final String KEY_IDENTIFIER = "identifier";
  private static final String KEY_NAME = "name";
  private static final String KEY_DESCRIPTION = "description";
  private static final String KEY_ICON = "icon";
  private static final String KEY_TYPE = "type";
  private static final String KEY_MAX_PER_PLAYER = "maxperplayer";
  private static final String KEY_DURATION = "duration";
  private static final String KEY_CREATED = "created";
  private static final String KEY_UPDATED = "updated";
  private static final long serialVersionUID = -7250277448168934271L;
  /**
   * These public fields are read and written directly by the accessor classes registered in
   * createDescriptor.
   */
  public String id;
  public String name;
  public float price;
  public String identifier;
  public String description;
  public String descCM;
  public String descCU;
  public String descCT;
  public String icon;
  public int type;
  public int maxPerPlayer;
  public int duration;
  public long created;
  public long updated;

  @Override
  public String getRegisterName()
  {
    return "Product";
  }

  /**
   * Each accessor is built with the same key it is stored under, so the descriptor key and the
   * accessor's name always match. The three description variants use literal keys rather than
   * constants, so a rename must change both strings in each pair.
   */
  public static final PropertyClass createDescriptor()
  {
    PropertyClass descriptor = new ProductDescriptor(Product.class, "Product");
    HashMap<String, PropertyField> properties = descriptor.properties;
    PropertyField t = null;
    t = new ProductIdentifierAccessor(KEY_IDENTIFIER);
    properties.put(KEY_IDENTIFIER, t);
    t = new ProductIdAccessor(KEY_ID);
    properties.put(KEY_ID, t);
    t = new ProductNameAccessor(KEY_NAME);
    properties.put(KEY_NAME, t);
    t = new ProductDescriptionAccessor(KEY_DESCRIPTION);
    properties.put(KEY_DESCRIPTION, t);
    t = new ProductIconAccessor(KEY_ICON);
    properties.put(KEY_ICON, t);
    t = new ProductTypeAccessor(KEY_TYPE);
    properties.put(KEY_TYPE, t);
    t = new ProductMaxPerPlayerAccessor(KEY_MAX_PER_PLAYER);
    properties.put(KEY_MAX_PER_PLAYER, t);
    t = new ProductDurationAccessor(KEY_DURATION);
    properties.put(KEY_DURATION, t);
    t = new ProductCreatedAccessor(KEY_CREATED);
    properties.put(KEY_CREATED, t);
    t = new ProductUpdatedAccessor(KEY_UPDATED);
    properties.put(KEY_UPDATED, t);
    t = new ProductDescCmAccessor("description_cm");
    properties.put("description_cm", t);
    t = new ProductDescCuAccessor("description_cu");
    properties.put("description_cu", t);
    t = new ProductDescCtAccessor("description_ct");
    properties.put("description_ct", t);
    return descriptor;
  }

}
