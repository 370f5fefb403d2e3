package com.syderix;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Resolves the declared types of fields and array types.
 */
final class TypeResolver {

	private TypeResolver() {
	}

	/**
	 * The type of the field as seen from owner.
	 */
	static TypeSpec resolveFieldType(Class owner, Field field) {
		return TypeSpec.of(field.getType());
	}

	/**
	 * The array type of itemClass with the given number of dimensions; 0 gives itemClass.
	 */
	static Class resolveClass(Class<? extends BaseType> itemClass, int dimensions) {
		Class type = itemClass;
		for (int i = 0; i < dimensions; i++) {
			type = Array.newInstance(type, 0).getClass();
		}
		return type;
	}
}
