package com.syderix;

/**
 * A class as the mapping knows it; an array type also wraps its component type.
 */
public final class TypeWrapper {

	private Class rawClass;

	private TypeWrapper itemWrapper;

	public TypeWrapper(Class rawClass) {
		this(rawClass, null);
	}

	public TypeWrapper(Class rawClass, TypeWrapper itemWrapper) {
		this.rawClass = rawClass;
		this.itemWrapper = itemWrapper;
	}

	public final Class getRawClass() {
		return rawClass;
	}
}
