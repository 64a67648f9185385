package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.BooleanProperty;
import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * One ad: its picture, text, target (an APK download or a web page) and how it shows.
 */
public class Ad extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public String packageName;
	public String adName;
	public String adTitle;
	public String adDesc;
	public String adUrl;
	public String imageUrl;
	public String iconUrl;
	public String img_size;
	public String position;
	public String adMatrix;
	public int type;
	public int adType;
	public int adInterval;
	public int showTime;
	public int downloadType;
	public int statisticsType;
	public int percentage;
	public int timeout;
	public boolean fullScreen;
	public boolean autoDownload;
	public boolean show_tips;

	@Override
	protected String getRegisterName() {
		return "Ad";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(Ad.class, "Ad") {
			@Override
			public Property factory() {
				return new Ad();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).id;
			}
		});
		klass.properties.put("package_name", new StringProperty("package_name") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).packageName = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).packageName;
			}
		});
		klass.properties.put("ad_name", new StringProperty("ad_name") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).adName = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).adName;
			}
		});
		klass.properties.put("ad_title", new StringProperty("ad_title") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).adTitle = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).adTitle;
			}
		});
		klass.properties.put("ad_desc", new StringProperty("ad_desc") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).adDesc = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).adDesc;
			}
		});
		klass.properties.put("ad_url", new StringProperty("ad_url") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).adUrl = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).adUrl;
			}
		});
		klass.properties.put("image_url", new StringProperty("image_url") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).imageUrl = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).imageUrl;
			}
		});
		klass.properties.put("icon_url", new StringProperty("icon_url") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).iconUrl = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).iconUrl;
			}
		});
		klass.properties.put("img_size", new StringProperty("img_size") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).img_size = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).img_size;
			}
		});
		klass.properties.put("position", new StringProperty("position") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).position = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).position;
			}
		});
		klass.properties.put("ad_matrix", new StringProperty("ad_matrix") {
			@Override
			public void set(Property obj, String value) {
				((Ad) obj).adMatrix = value;
			}

			@Override
			public String get(Property obj) {
				return ((Ad) obj).adMatrix;
			}
		});
		klass.properties.put("type", new IntProperty("type") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).type = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).type;
			}
		});
		klass.properties.put("ad_type", new IntProperty("ad_type") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).adType = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).adType;
			}
		});
		klass.properties.put("ad_interval", new IntProperty("ad_interval") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).adInterval = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).adInterval;
			}
		});
		klass.properties.put("show_time", new IntProperty("show_time") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).showTime = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).showTime;
			}
		});
		klass.properties.put("download_type", new IntProperty("download_type") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).downloadType = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).downloadType;
			}
		});
		klass.properties.put("statistics_type", new IntProperty("statistics_type") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).statisticsType = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).statisticsType;
			}
		});
		klass.properties.put("percentage", new IntProperty("percentage") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).percentage = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).percentage;
			}
		});
		klass.properties.put("timeout", new IntProperty("timeout") {
			@Override
			public void set(Property obj, int value) {
				((Ad) obj).timeout = value;
			}

			@Override
			public int get(Property obj) {
				return ((Ad) obj).timeout;
			}
		});
		klass.properties.put("full_screen", new BooleanProperty("full_screen") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Ad) obj).fullScreen = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Ad) obj).fullScreen;
			}
		});
		klass.properties.put("auto_download", new BooleanProperty("auto_download") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Ad) obj).autoDownload = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Ad) obj).autoDownload;
			}
		});
		klass.properties.put("show_tips", new BooleanProperty("show_tips") {
			@Override
			public void setValue(Property obj, boolean value) {
				((Ad) obj).show_tips = value;
			}

			@Override
			public boolean getValue(Property obj) {
				return ((Ad) obj).show_tips;
			}
		});
		return klass;
	}
}
