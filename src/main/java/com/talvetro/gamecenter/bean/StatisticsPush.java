/*
 * Records one push-message statistics entry: a message id, an event type, a count, a time and a
 * type code. It describes to the property framework how each field maps to a public key constant.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;

public class StatisticsPush extends Property {

	public static final String CLASS_NAME = "StatisticsPush";

	public static final String MID = "mid";
	public static final String EVENT_TYPE = "event_type";
	public static final String COUNT = "count";
	public static final String TIME = "time";
	/**
	 * As in StatisticsPromote, the type field uses the short key t.
	 */
	public static final String TYPE = "t";

	/**
	 * These codes 1 to 6 differ from StatisticsPromote's. For example, 3 means downloads here but
	 * cancel there, so the two sets must not be mixed.
	 */
	public static final int TYPE_QUANTITY = 1;
	public static final int TYPE_CLICKS = 2;
	public static final int TYPE_DOWNLOADS = 3;
	public static final int TYPE_CANCEL = 4;
	public static final int TYPE_DOWNLOADED = 5;
	public static final int TYPE_INSTALLED = 6;

	private static final long serialVersionUID = 8329397269172265744L;

	public int type;

	public String mid;

	public int event_type;

	public int count;

	public long time;

	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new PushDescriptor(StatisticsPush.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(TYPE, new PushTypeProperty(TYPE));
		properties.put(MID, new PushMidProperty(MID));
		properties.put(EVENT_TYPE, new PushEventTypeProperty(EVENT_TYPE));
		properties.put(COUNT, new PushCountProperty(COUNT));
		properties.put(TIME, new PushTimeProperty(TIME));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

}
