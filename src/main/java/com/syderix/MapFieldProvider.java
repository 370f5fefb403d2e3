/*
 * Looks up field values in a map keyed by path strings. A missing key raises a RuntimeException
 * that names it, while a key mapped to null returns null.
 */
package com.syderix;

import java.util.Map;

final class MapFieldProvider extends FieldValueSource {

	private Map values;

	MapFieldProvider(Map values) {
		this.values = values;
	}

	@Override
	public final Object getFieldValue(Object path) {
		String key = (String) path;
		if (values.containsKey(key)) {
			return (String) values.get(key);
		}
		throw new RuntimeException("Missing variable.name=" + key);
	}
}
