package com.syderix;

import java.lang.reflect.Field;

/**
 * Accepts the fields mapped with {@link FieldOptions}.
 */
final class FieldFilter implements AcceptanceFilter<Field> {

	@Override
	public final boolean isAccepted(Field field) {
		return field.getAnnotation(FieldOptions.class) != null;
	}
}
