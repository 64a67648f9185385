package com.talvetro.gamecenter.resource;

import com.talvetro.gc.property.NestedProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;

/**
 * The answer of account/verify_credentials: the player, the game and its channel, the offline configuration to fetch and whether to greet the player.
 */
public class LoginResult extends Property {
	private static final long serialVersionUID = 1L;

	public Player player;
	public GameInfo game;
	public ChannelInfo channel;
	public ConfigInfo configInfo;
	public ToastInfo toastInfo;

	@Override
	protected String getRegisterName() {
		return "LoginResult";
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(LoginResult.class, "LoginResult") {
			@Override
			public Property factory() {
				return new LoginResult();
			}
		};
		klass.properties.put("player", new NestedProperty(Player.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((LoginResult) obj).player = (Player) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((LoginResult) obj).player;
			}
		});
		klass.properties.put("game", new NestedProperty(GameInfo.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((LoginResult) obj).game = (GameInfo) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((LoginResult) obj).game;
			}
		});
		klass.properties.put("channel", new NestedProperty(ChannelInfo.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((LoginResult) obj).channel = (ChannelInfo) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((LoginResult) obj).channel;
			}
		});
		klass.properties.put("config_info", new NestedProperty(ConfigInfo.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((LoginResult) obj).configInfo = (ConfigInfo) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((LoginResult) obj).configInfo;
			}
		});
		klass.properties.put("toast_info", new NestedProperty(ToastInfo.class) {
			@Override
			public void setValue(Property obj, Property value) {
				((LoginResult) obj).toastInfo = (ToastInfo) value;
			}

			@Override
			public Property getValue(Property obj) {
				return ((LoginResult) obj).toastInfo;
			}
		});
		return klass;
	}
}
