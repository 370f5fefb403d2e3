package com.syderix;

/**
 * A mutable slot holding one value.
 */
public final class Holder {

	private Object value;

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;
	}
}
