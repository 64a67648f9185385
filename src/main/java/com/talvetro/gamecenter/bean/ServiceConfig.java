package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.LongProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * The background service's settings from the server, with the times of its last runs.
 */
public class ServiceConfig extends Property {
	private static final long serialVersionUID = 1L;

	public String status;
	public String allowDownload;
	public String allowGather;
	public String allowPush;
	public String allowService;
	public String lastLoginUser;
	public int downloadInterval;
	public int gatherInterval;
	public int gatherPhonebookInterval;
	public int pushInterval;
	public boolean gatherLocation;
	public boolean gatherPhonebook;
	public boolean allowCheckInactiveGame;
	public boolean allowCheckDownloadCompleted;
	public boolean installReminderEnabled;
	public long lastDownloadTime;
	public long lastGatherPhonebookTime;
	public long lastGatherTime;
	public long lastRequestTime;
	public long lastPushTimestamp;
	public long lastDownloadTimestamp;

	/**
	 * Takes the server's settings from the other config; its run times too when withTimes is set,
	 * otherwise this config's own stay.
	 */
	public void merge(ServiceConfig other, boolean withTimes) {
		status = other.status;
		allowDownload = other.allowDownload;
		allowGather = other.allowGather;
		allowPush = other.allowPush;
		allowService = other.allowService;
		downloadInterval = other.downloadInterval;
		gatherInterval = other.gatherInterval;
		gatherPhonebookInterval = other.gatherPhonebookInterval;
		pushInterval = other.pushInterval;
		gatherLocation = other.gatherLocation;
		gatherPhonebook = other.gatherPhonebook;
		allowCheckInactiveGame = other.allowCheckInactiveGame;
		allowCheckDownloadCompleted = other.allowCheckDownloadCompleted;
		installReminderEnabled = other.installReminderEnabled;
		if (withTimes) {
			lastDownloadTime = other.lastDownloadTime;
			lastGatherPhonebookTime = other.lastGatherPhonebookTime;
			lastGatherTime = other.lastGatherTime;
			lastRequestTime = other.lastRequestTime;
			lastPushTimestamp = other.lastPushTimestamp;
			lastDownloadTimestamp = other.lastDownloadTimestamp;
		}
	}

	@Override
	protected String getRegisterName() {
		return "ServiceConfig";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ServiceConfig.class, "ServiceConfig") {
			@Override
			public Property factory() {
				return new ServiceConfig();
			}
		};
		klass.properties.put("status", new StringProperty("status") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).status = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).status;
			}
		});
		klass.properties.put("allow_download", new StringProperty("allow_download") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).allowDownload = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).allowDownload;
			}
		});
		klass.properties.put("allow_gather", new StringProperty("allow_gather") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).allowGather = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).allowGather;
			}
		});
		klass.properties.put("allow_push", new StringProperty("allow_push") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).allowPush = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).allowPush;
			}
		});
		klass.properties.put("allow_service", new StringProperty("allow_service") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).allowService = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).allowService;
			}
		});
		klass.properties.put("last_login_user", new StringProperty("last_login_user") {
			@Override
			public void set(Property obj, String value) {
				((ServiceConfig) obj).lastLoginUser = value;
			}

			@Override
			public String get(Property obj) {
				return ((ServiceConfig) obj).lastLoginUser;
			}
		});
		klass.properties.put("download_interval", new IntProperty("download_interval") {
			@Override
			public void set(Property obj, int value) {
				((ServiceConfig) obj).downloadInterval = value;
			}

			@Override
			public int get(Property obj) {
				return ((ServiceConfig) obj).downloadInterval;
			}
		});
		klass.properties.put("gather_interval", new IntProperty("gather_interval") {
			@Override
			public void set(Property obj, int value) {
				((ServiceConfig) obj).gatherInterval = value;
			}

			@Override
			public int get(Property obj) {
				return ((ServiceConfig) obj).gatherInterval;
			}
		});
		klass.properties.put("gather_phonebook_interval", new IntProperty("gather_phonebook_interval") {
			@Override
			public void set(Property obj, int value) {
				((ServiceConfig) obj).gatherPhonebookInterval = value;
			}

			@Override
			public int get(Property obj) {
				return ((ServiceConfig) obj).gatherPhonebookInterval;
			}
		});
		klass.properties.put("push_interval", new IntProperty("push_interval") {
			@Override
			public void set(Property obj, int value) {
				((ServiceConfig) obj).pushInterval = value;
			}

			@Override
			public int get(Property obj) {
				return ((ServiceConfig) obj).pushInterval;
			}
		});
		klass.properties.put("gather_location", new BooleanProperty("gather_location") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ServiceConfig) obj).gatherLocation = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ServiceConfig) obj).gatherLocation;
			}
		});
		klass.properties.put("gather_phonebook", new BooleanProperty("gather_phonebook") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ServiceConfig) obj).gatherPhonebook = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ServiceConfig) obj).gatherPhonebook;
			}
		});
		klass.properties.put("allow_check_inactive_game", new BooleanProperty("allow_check_inactive_game") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ServiceConfig) obj).allowCheckInactiveGame = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ServiceConfig) obj).allowCheckInactiveGame;
			}
		});
		klass.properties.put("allow_check_download_completed", new BooleanProperty("allow_check_download_completed") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ServiceConfig) obj).allowCheckDownloadCompleted = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ServiceConfig) obj).allowCheckDownloadCompleted;
			}
		});
		klass.properties.put("install_reminder_enabled", new BooleanProperty("install_reminder_enabled") {
			@Override
			public void setValue(Property obj, boolean value) {
				((ServiceConfig) obj).installReminderEnabled = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((ServiceConfig) obj).installReminderEnabled;
			}
		});
		klass.properties.put("last_download_time", new LongProperty("last_download_time") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastDownloadTime = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastDownloadTime;
			}
		});
		klass.properties.put("last_gather_phonebook_time", new LongProperty("last_gather_phonebook_time") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastGatherPhonebookTime = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastGatherPhonebookTime;
			}
		});
		klass.properties.put("last_gather_time", new LongProperty("last_gather_time") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastGatherTime = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastGatherTime;
			}
		});
		klass.properties.put("last_request_time", new LongProperty("last_request_time") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastRequestTime = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastRequestTime;
			}
		});
		klass.properties.put("last_push_timestamp", new LongProperty("last_push_timestamp") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastPushTimestamp = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastPushTimestamp;
			}
		});
		klass.properties.put("last_download_timestamp", new LongProperty("last_download_timestamp") {
			@Override
			public void setValue(Property obj, long value) {
				((ServiceConfig) obj).lastDownloadTimestamp = value;
			}

			@Override
			public long getValue(Property obj) {
				return ((ServiceConfig) obj).lastDownloadTimestamp;
			}
		});
		return klass;
	}
}
