package com.talvetro.lib.internal;

import com.talvetro.gc.property.IntProperty;
import com.talvetro.gc.property.Property;
import com.talvetro.gc.property.PropertyClass;
import com.talvetro.gc.property.StringProperty;

/**
 * An error answer: the server's {"error":{"code":..,"message":..}}, an HTTP failure, or one of the
 * local network errors of ResponseParser.
 */
public class ResponseError extends Property {
	private static final long serialVersionUID = 1L;

	public int code;
	public String message;

	public ResponseError() {
	}

	public ResponseError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	protected String getRegisterName() {
		return "ResponseError";
	}

	@Override
	public String toString() {
		return "ResponseError " + code + ": " + message;
	}

	public static PropertyClass getPropertyClass() {
		PropertyClass klass = new PropertyClass(ResponseError.class, "ResponseError") {
			@Override
			public Property factory() {
				return new ResponseError();
			}
		};
		klass.properties.put("code", new IntProperty("code") {
			@Override
			public int get(Property obj) {
				return ((ResponseError) obj).code;
			}

			@Override
			public void set(Property obj, int val) {
				((ResponseError) obj).code = val;
			}
		});
		klass.properties.put("message", new StringProperty("message") {
			@Override
			public String get(Property obj) {
				return ((ResponseError) obj).message;
			}

			@Override
			public void set(Property obj, String val) {
				((ResponseError) obj).message = val;
			}
		});
		return klass;
	}
}
