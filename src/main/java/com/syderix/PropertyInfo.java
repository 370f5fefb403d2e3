/*
 * A segment read and written through a reflected field; the constructor passes the field with its
 * default, bounds and label to PathSegment, and keeps element types, foreign keys, read-only flag
 * and cardinality here for the overrides.
 */
package com.syderix;

import java.lang.reflect.Field;
import java.util.Collection;

/**
 * A segment backed by an annotated field, read and written with Field.get and Field.set.
 * Arrays and collections are 1:N; maps are plain values.
 */
public final class PropertyInfo extends PathSegment {

	private Class[] elementTypes;
	private String[] keys;
	private boolean readOnly;
	private Cardinality cardinality;

	public PropertyInfo(Field field, Class declaring, TypeSpec type, Class[] elementTypes, String name,
			String label, String description, String[] keys, boolean required, boolean readOnly,
			Cardinality cardinality, FieldType validation, String defaultValue, String[] aliases,
			String minimum, String maximum, boolean isAbstract, Validator converter, boolean isEntity) {
		// Both accessor slots are null because the field is used instead; many-valued follows the
		// array-or-Collection test.
		super(declaring, type.getType(), null, null, field, defaultValue, minimum, maximum, label, null, null,
				required, type.getType().isArray() || ReflectionFacade.isAssignable(Collection.class, type.getType()),
				name, validation, null, converter, isEntity);
		this.elementTypes = elementTypes;
		this.keys = keys;
		this.readOnly = readOnly;
		this.cardinality = cardinality;
	}

	@Override
	public final boolean isWritable() {
		// Writability depends only on the readOnly flag; no accessor is checked.
		return !readOnly;
	}

	@Override
	public final String[] getForeignKeys() {
		// A null key array becomes EMPTY_KEYS.
		return keys == null ? EMPTY_KEYS : keys;
	}

	@Override
	public final Cardinality getCardinality() {
		return cardinality;
	}

	@Override
	public final Class[] getChildClasses() {
		return elementTypes;
	}

	@Override
	public final Class[] getItemClasses() {
		return elementTypes;
	}
}
