/*
 * Describes one checkpoint record (identifier, name, description, price, two Requirement values, a
 * completion flag and a group id) and tells the property framework how to map its keyed fields.
 * getPropertyClass builds a descriptor whose map ties each key string to an accessor class.
 * fetchCheckpoint issues a GET to the checkpoint endpoint and hands the parsed reply to
 * CheckpointListCallback, which relays it to the caller.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.lib.internal.AuthCallback;
import com.talvetro.lib.internal.Net;

import java.util.HashMap;

public class Checkpoint extends Property {

	private static String CLASS_NAME = "Checkpoint";
	private static String KEY_ID = "id";
	private static String KEY_NAME = "name";
	private static String KEY_DESC = "desc";
	private static String KEY_PRICE = "price";
	private static String KEY_ACTIONS1 = "actions1";
	private static String KEY_ACTIONS2 = "actions2";
	private static String KEY_COMPLETE = "complete";
	private static String KEY_GROUP_ID = "group_id";

	private static final long serialVersionUID = 7568863605473642749L;

	public String id;

	public String name;

	public String desc;

	public float price;

	public Requirement actions1;

	public Requirement actions2;

	public boolean complete;

	public String groupId;

	/**
	 * Builds a fresh descriptor on every call. The map keys are the names the framework matches.
	 * The accessor arguments are their own key labels, except for the two Requirement fields,
	 * which pass the nested type instead.
	 */
	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new CheckpointFactory(Checkpoint.class, CLASS_NAME);
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put(KEY_ID, new CheckpointIdAccessor(KEY_ID));
		properties.put(KEY_NAME, new CheckpointNameAccessor(KEY_NAME));
		properties.put(KEY_PRICE, new CheckpointPriceAccessor(KEY_PRICE));
		properties.put(KEY_ACTIONS1, new CheckpointActions1Accessor(Requirement.class));
		properties.put(KEY_ACTIONS2, new CheckpointActions2Accessor(Requirement.class));
		properties.put(KEY_DESC, new CheckpointDescriptionAccessor(KEY_DESC));
		properties.put(KEY_COMPLETE, new CheckpointCompleteAccessor(KEY_COMPLETE));
		properties.put(KEY_GROUP_ID, new CheckpointGroupIdAccessor(KEY_GROUP_ID));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

	/**
	 * The id is sent under cp_id. The result arrives later through CheckpointListCallback rather
	 * than as a return value, so callers must wait for the callback.
	 */
	public static void fetchCheckpoint(String cheakpointID, final AuthCallback authCallback) {

		HashMap<String, Object> hm = new HashMap<String, Object>();
		hm.put("cp_id", cheakpointID);
		Net.request("GET", "checkpoint", hm, 257, 204, new CheckpointListCallback(authCallback));
	}

}
