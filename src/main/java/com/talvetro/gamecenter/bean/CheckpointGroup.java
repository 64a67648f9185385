package com.talvetro.gamecenter.bean;

import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * A group of checkpoints unlocked together.
 */
public class CheckpointGroup extends Property {
	private static final long serialVersionUID = 1L;

	public String id;
	public String desc;
	public String checkpointId;

	@Override
	protected String getRegisterName() {
		return "CheckpointGroup";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(CheckpointGroup.class, "CheckpointGroup") {
			@Override
			public Property factory() {
				return new CheckpointGroup();
			}
		};
		klass.properties.put("id", new StringProperty("id") {
			@Override
			public void set(Property obj, String value) {
				((CheckpointGroup) obj).id = value;
			}

			@Override
			public String get(Property obj) {
				return ((CheckpointGroup) obj).id;
			}
		});
		klass.properties.put("desc", new StringProperty("desc") {
			@Override
			public void set(Property obj, String value) {
				((CheckpointGroup) obj).desc = value;
			}

			@Override
			public String get(Property obj) {
				return ((CheckpointGroup) obj).desc;
			}
		});
		klass.properties.put("checkpoint_id", new StringProperty("checkpoint_id") {
			@Override
			public void set(Property obj, String value) {
				((CheckpointGroup) obj).checkpointId = value;
			}

			@Override
			public String get(Property obj) {
				return ((CheckpointGroup) obj).checkpointId;
			}
		});
		return klass;
	}
}
