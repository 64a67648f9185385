/*
 * Records one promotion statistics entry: four ids, a pid, an event type, a count, a time, a
 * package name and a type code. It maps each field to a public key constant for the property
 * framework. Those public constants let other code build or read the same keyed data without
 * repeating the strings.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;

public class StatisticsPromote extends Property {

	public static final String CLASS_NAME = "StatisticsPromote";

	public static final String AID = "aid";
	public static final String BID = "bid";
	public static final String CID = "cid";
	public static final String GID = "gid";
	public static final String PID = "pid";
	public static final String EVENT_TYPE = "event_type";
	public static final String COUNT = "count";
	public static final String TIME = "time";
	/**
	 * The type field travels under the short key t, not type.
	 */
	public static final String TYPE = "t";
	public static final String PACKAGENAME = "packagename";

	/**
	 * These are codes 1 to 7. Nothing in this class restricts type or event_type to them.
	 */
	public static final int TYPE_IMPRESSIONS = 1;
	public static final int TYPE_DOWNLOADS = 2;
	public static final int TYPE_CANCEL = 3;
	public static final int TYPE_DOWNLOADED = 4;
	public static final int TYPE_INSTALLED = 5;
	public static final int TYPE_CLICK = 6;
	public static final int TYPE_CLOSE = 7;

	private static final long serialVersionUID = 592888662805904353L;

	public int type;

	public String aid;
	public String bid;
	public String cid;
	public String gid;
	public String pid;
	public int event_type;
	public int count;
	public long time;
	public String packagename;

	/**
	 * Joins the four ids, pid, event_type and time with pipes. The type, count and packagename
	 * fields are left out. A null id prints as "null", so bid null with event_type 5 and time 1000
	 * gives a|null|c|g|p|5|1000.
	 */
	public String toString() {
		return aid + "|" + bid + "|" + cid + "|" + gid + "|" + pid + "|"
				+ event_type + "|" + time;
	}

	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new PromoteDescriptor(StatisticsPromote.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(TYPE, new PromoteTypeProperty(TYPE));
		properties.put(AID, new PromoteAidProperty(AID));
		properties.put(BID, new PromoteBidProperty(BID));
		properties.put(CID, new PromoteCidProperty(CID));
		properties.put(GID, new PromoteGidProperty(GID));
		properties.put(PID, new PromotePidProperty(PID));
		properties.put(EVENT_TYPE, new PromoteEventTypeProperty(EVENT_TYPE));
		properties.put(COUNT, new PromoteCountProperty(COUNT));
		properties.put(TIME, new PromoteTimeProperty(TIME));
		properties.put(PACKAGENAME, new PromotePackageNameProperty(PACKAGENAME));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

}
