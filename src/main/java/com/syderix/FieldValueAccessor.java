/*
 * Field value source whose getFieldValue returns its argument unchanged.
 */
package com.syderix;

final class FieldValueAccessor extends FieldValueSource {

	@Override
	public final Object getFieldValue(Object value) {
		return value;
	}
}
