/*
 * Holds one game-center event record: event name, message, context, ticker, package and file
 * names, mid, plus timing and progress numbers. It registers with the property framework under the
 * name Event. Only string fields get accessors in getPropertyClass. The numeric fields timeMillis,
 * progress and duration, and the int flags, are not in the map, so this descriptor does not fill
 * them from keyed data.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;

import java.util.HashMap;

public class GameEvent extends Property {

	/**
	 * The register name differs from the class name: the framework knows this type as Event, not
	 * GameEvent.
	 */
	private static String CLASS_NAME = "Event";
	private static String KEY_EVENT = "event";
	private static String KEY_MSG = "msg";
	private static String KEY_CONTEXT = "context";
	private static String KEY_TICKER = "ticker";
	private static String KEY_PACKAGENAME = "packagename";
	private static String KEY_FILENAME = "filename";

	private static String EVENT_NEW_MISSION = "NEW_MISSION";
	private static String EVENT_NEW_GAME = "NEW_GAME";
	private static String EVENT_NEW_GAME_VERSION = "NEW_GAME_VERSION";
	private static String EVENT_SIGN_BACK_IN = "SIGN_BACK_IN";
	private static String EVENT_BROWSER_ADS = "BROWSER_ADS";
	private static String TYPE_INSTALL = "TYPE_INSTALL";
	private static String TYPE_PROCESS = "TYPE_PROCESS";
	private static String TYPE_PAUSE = "TYPE_PAUSE";
	private static String TYPE_CONTINUE = "TYPE_CONTINUE";

	private static final long serialVersionUID = 4497459853150186980L;

	public long timeMillis;

	public float progress;

	public long duration;

	public String msg;

	public String ticker;

	public String packageName;

	public String fileName;

	public String event;

	private int flags;

	public String mid;

	public String context;

	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new GameEventFactory(GameEvent.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(KEY_EVENT, new GameEventEventAccessor(KEY_EVENT));
		properties.put(KEY_MSG, new GameEventMsgAccessor(KEY_MSG));
		properties.put(KEY_CONTEXT, new GameEventContextAccessor(KEY_CONTEXT));
		properties.put(KEY_TICKER, new GameEventTickerAccessor(KEY_TICKER));
		properties.put(KEY_PACKAGENAME, new GameEventPackageNameAccessor(KEY_PACKAGENAME));
		properties.put(KEY_FILENAME, new GameEventFileNameAccessor(KEY_FILENAME));
		// The mid key is written as a literal rather than a KEY_ constant, so renaming it means
		// changing both strings here.
		properties.put("mid", new GameEventMidAccessor("mid"));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

}
