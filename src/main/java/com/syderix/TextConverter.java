package com.syderix;

/**
 * A formatter whose text comes from {@link #convert(Object)}.
 */
abstract class TextConverter extends Formatter<Object> {

	protected abstract String convert(Object value);

	@Override
	protected final String format(Object value) {
		return convert(value);
	}
}
