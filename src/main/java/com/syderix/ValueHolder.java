package com.syderix;

/**
 * Base class holding a fixed int value.
 */
abstract class ValueHolder {

	/**
	 * Set only by the constructor; there is no setter.
	 */
	private int value;

	ValueHolder(int value) {
		this.value = value;
	}

	final int getValue() {
		return value;
	}

}
