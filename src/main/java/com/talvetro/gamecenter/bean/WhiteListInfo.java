/*
 * Holds a package list, an ad type, an ad frequency and an ad key, filled through the property
 * framework. getPropertyClass registers one accessor per field under its JSON key. A
 * WhiteListDescriptor creates the blank instances that those accessors then fill.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;

import java.util.HashMap;
import java.util.List;

public class WhiteListInfo extends Property {

	public List<String> packageList;

	public int adType;

	public float showAdFreq;

	public String adKey;

	/**
	 * getPropertyClass and getRegisterName both read this field, so the descriptor and every
	 * instance report the same name.
	 */
	private static String registerName = "WhiteList";
	
	private static String packageListKey = "package_list";
	
	private static String adTypeKey = "ad_type";
	
	private static String showAdFreqKey = "show_ad_freq";
	
	private static String adKeyName = "ad_key";

	private static final long serialVersionUID = -6551659236788673211L;

	/**
	 * Builds a new descriptor on each call; each of the four map keys is also the name passed to
	 * the accessor stored under it.
	 */
	public static final PropertyClass getPropertyClass() {
        PropertyClass descriptor = new WhiteListDescriptor(WhiteListInfo.class, registerName);
        HashMap<String, PropertyField> properties = descriptor.properties;
        properties.put(packageListKey, new WhiteListPackageListProperty(packageListKey));
        properties.put(adTypeKey, new WhiteListAdTypeProperty(adTypeKey));
        properties.put(showAdFreqKey, new WhiteListShowAdFreqProperty(showAdFreqKey));
        properties.put(adKeyName, new WhiteListAdKeyProperty(adKeyName));
        return descriptor;
    }
	
	@Override
	public String getRegisterName() {
		return registerName;
	}
}
