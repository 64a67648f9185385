/*
 * Holds ad-platform control data: a display interval, a network type, an activation point, a
 * default platform key, and white and black lists. buildDescriptor creates a descriptor whose
 * factory makes empty instances and registers an accessor for each field under its map key. The
 * two list fields use ListProperty accessors, and the scalar fields use int or string accessors.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;
import java.util.List;

/**
 * 接入的广告分发平台的控制数据
 *
 */
public class ServiceAdConfig extends Property {
  private static String REGISTER_NAME = "ServiceAdConfig";
  private static String AD_INTERVAL_KEY = "ad_interval";
  private static String NETWORK_TYPE_KEY = "network_type";
  private static String ACTIVE_POINT_KEY = "active_point";
  private static String DEFAULT_AD_KEY_NAME = "default_ad_key";
  private static String WHITE_LIST_KEY = "white_list";
  private static String BLACK_LIST_KEY = "black_list";

  private static final long serialVersionUID = 1514714866507465438L;

  /**
   * 广告展示时间间隔
   */
  public int adInterval;
  /**
   * 联网类型
   */
  public String networkType;
  /**
   * 广告展示激活点
   */
  public int activePoint;
  /**
   * 默认展示的广告平台KEY
   */
  public String defaultAdKey;
  /**
   * 白名单规则中广告分发平台的列表
   */
  public List<WhiteListInfo> whiteList;
  /**
   * 黑名单规则中描述的广告分发平台的KEY列表
   */
  public List<String> blackList;

  /**
   * Both list accessors store the incoming list through an unchecked cast. Their element types,
   * String for blackList and WhiteListInfo for whiteList, are therefore not verified when the
   * lists are set.
   */
  public static final PropertyClass buildDescriptor() {
    PropertyClass descriptor = new ServiceAdConfigDescriptor(ServiceAdConfig.class, REGISTER_NAME);
    final HashMap<String, PropertyField> properties = descriptor.properties;
    properties.put(AD_INTERVAL_KEY, new ServiceAdConfigAdInterval(AD_INTERVAL_KEY));
    properties.put(NETWORK_TYPE_KEY, new ServiceAdConfigNetworkType(NETWORK_TYPE_KEY));
    properties.put(ACTIVE_POINT_KEY, new ServiceAdConfigActivePoint(ACTIVE_POINT_KEY));
    properties.put(DEFAULT_AD_KEY_NAME, new ServiceAdConfigDefaultAdKey(DEFAULT_AD_KEY_NAME));
    properties.put(WHITE_LIST_KEY, new ServiceAdConfigWhiteList("WhiteList"));
    properties.put(BLACK_LIST_KEY, new ServiceAdConfigBlackList(BLACK_LIST_KEY));
    return descriptor;
  }

  @Override
  public String getRegisterName() {
    return REGISTER_NAME;
  }
}
