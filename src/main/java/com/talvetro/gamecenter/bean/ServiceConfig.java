package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.PropertyField;
import com.talvetro.gc.property.StringProperty;

import java.util.HashMap;

/**
 * The download and push service's settings: sent by the server (service config request) and kept
 * in the service database's config table together with the service's own times.
 */
public class ServiceConfig extends Property {

	public static final String CLASS_NAME = "ServiceConfig";

	private static final long serialVersionUID = 1L;

	/** "enable" keeps the service running; anything else stops it. */
	public String status;
	public String allowDownload;
	public String allowGather;
	public String allowPush;
	public String allowService;
	public String lastLoginUser;
	public int downloadInterval;
	public int gatherInterval;
	public int gatherPhonebookInterval;
	/** Minutes between two queries for push events. */
	public int pushInterval;
	public long lastDownloadTime;
	public long lastGatherPhonebookTime;
	public long lastGatherTime;
	public long lastRequestTime;
	public long lastPushTimestamp;
	public long lastDownloadTimestamp;
	public boolean gatherLocation;
	public boolean gatherPhonebook;
	public boolean allowCheckInactiveGame;
	/** Reminds the user to install what was downloaded but not installed. */
	public boolean allowCheckDownloadCompleted;

	/**
	 * Takes the server's settings from config; its times and last login user too when withTimes.
	 */
	public void merge(ServiceConfig config, boolean withTimes) {
		status = config.status;
		allowDownload = config.allowDownload;
		allowGather = config.allowGather;
		allowPush = config.allowPush;
		allowService = config.allowService;
		downloadInterval = config.downloadInterval;
		gatherInterval = config.gatherInterval;
		gatherPhonebookInterval = config.gatherPhonebookInterval;
		pushInterval = config.pushInterval;
		gatherLocation = config.gatherLocation;
		gatherPhonebook = config.gatherPhonebook;
		allowCheckInactiveGame = config.allowCheckInactiveGame;
		allowCheckDownloadCompleted = config.allowCheckDownloadCompleted;
		if (withTimes) {
			lastLoginUser = config.lastLoginUser;
			lastDownloadTime = config.lastDownloadTime;
			lastGatherPhonebookTime = config.lastGatherPhonebookTime;
			lastGatherTime = config.lastGatherTime;
			lastRequestTime = config.lastRequestTime;
			lastPushTimestamp = config.lastPushTimestamp;
			lastDownloadTimestamp = config.lastDownloadTimestamp;
		}
	}

	/** Only the keys that the service reads are mapped. */
	public static final PropertyClass getPropertyClass() {
		PropertyClass pk = new Descriptor();
		HashMap<String, PropertyField> properties = pk.properties;
		properties.put("status", new StatusAccessor("status"));
		properties.put("allow_push", new AllowPushAccessor("allow_push"));
		properties.put("push_interval", new PushIntervalAccessor("push_interval"));
		properties.put("allow_check_inactive_game", new CheckInactiveGameAccessor("allow_check_inactive_game"));
		properties.put("allow_check_download_completed", new CheckDownloadCompletedAccessor("allow_check_download_completed"));
		return pk;
	}

	@Override
	public String getRegisterName() {
		return CLASS_NAME;
	}

	static final class Descriptor extends PropertyClass {
		Descriptor() {
			super(ServiceConfig.class, CLASS_NAME);
		}

		@Override
		public final Property factory() {
			return new ServiceConfig();
		}
	}

	static final class StatusAccessor extends StringProperty {
		StatusAccessor(String key) {
			super(key);
		}

		@Override
		public final void set(Property obj, String val) {
			((ServiceConfig) obj).status = val;
		}

		@Override
		public final String get(Property obj) {
			return ((ServiceConfig) obj).status;
		}
	}

	static final class AllowPushAccessor extends StringProperty {
		AllowPushAccessor(String key) {
			super(key);
		}

		@Override
		public final void set(Property obj, String val) {
			((ServiceConfig) obj).allowPush = val;
		}

		@Override
		public final String get(Property obj) {
			return ((ServiceConfig) obj).allowPush;
		}
	}

	static final class PushIntervalAccessor extends IntProperty {
		PushIntervalAccessor(String key) {
			super(key);
		}

		@Override
		public final void set(Property obj, int val) {
			((ServiceConfig) obj).pushInterval = val;
		}

		@Override
		public final int get(Property obj) {
			return ((ServiceConfig) obj).pushInterval;
		}
	}

	static final class CheckInactiveGameAccessor extends BooleanProperty {
		CheckInactiveGameAccessor(String key) {
			super(key);
		}

		@Override
		public final void setValue(Property obj, boolean value) {
			((ServiceConfig) obj).allowCheckInactiveGame = value;
		}

		@Override
		public final boolean getValue(Property obj) {
			return ((ServiceConfig) obj).allowCheckInactiveGame;
		}
	}

	static final class CheckDownloadCompletedAccessor extends BooleanProperty {
		CheckDownloadCompletedAccessor(String key) {
			super(key);
		}

		@Override
		public final void setValue(Property obj, boolean value) {
			((ServiceConfig) obj).allowCheckDownloadCompleted = value;
		}

		@Override
		public final boolean getValue(Property obj) {
			return ((ServiceConfig) obj).allowCheckDownloadCompleted;
		}
	}
}
