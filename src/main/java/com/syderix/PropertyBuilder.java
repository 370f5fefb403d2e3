/*
 * A segment whose value is reached through getter and setter accessors rather than a field; the
 * constructor hands both accessors to PathSegment and keeps the annotation flags here, so
 * readability and writability depend on both a flag and a present accessor.
 */
package com.syderix;

import java.util.Collection;

/**
 * A segment backed by an annotated getter and/or setter.
 */
final class PropertyBuilder extends PathSegment {

	private boolean writable;
	private boolean readable;
	private String[] key;
	private Cardinality cardinality;
	private Class[] elementTypes;
	private boolean flat;

	PropertyBuilder(PropertyAccessor read, PropertyAccessor write, Class host, TypeSpec type, String name,
			boolean nullable, boolean writable, String[] key, String[] layout, int order, Cardinality cardinality,
			FieldType validation, boolean readable, String[] authorizations, Class[] elementTypes, boolean flat,
			boolean isKey, boolean isAbstract, Validator converter, boolean isEntity) {
		// required is the inverse of nullable, and the segment is many-valued when the declared
		// type is an array or assignable to Collection.
		super(host, type.getType(), read, write, null, null, null, null, null, null, null, !nullable,
				type.getType().isArray() || ReflectionFacade.isAssignable(Collection.class, type.getType()), name,
				validation, null, converter, isEntity);
		this.writable = writable;
		this.readable = readable;
		this.key = key;
		this.cardinality = cardinality;
		this.elementTypes = elementTypes;
		this.flat = flat;
	}

	@Override
	public final boolean isWritable() {
		// A true writable flag is not enough: a null setter from the superclass still makes the
		// property read-only.
		return writable && getSetter() != null;
	}

	@Override
	public final boolean isReadable() {
		return readable && getGetter() != null;
	}

	@Override
	public final boolean isNested() {
		return flat;
	}

	@Override
	public final String[] getForeignKeys() {
		// A null key array is reported as the shared EMPTY_KEYS, so callers never see null.
		return key == null ? EMPTY_KEYS : key;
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
