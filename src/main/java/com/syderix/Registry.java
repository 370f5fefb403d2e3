package com.syderix;

/**
 * Holds the reflection engine in use; {@link JavaTypeAccessor} unless another is set.
 */
public class Registry {

	private static Registry instance = new Registry();

	private Engine reflection = new JavaTypeAccessor();

	Registry() {
	}

	public static Registry getInstance() {
		return instance;
	}

	public final Engine getReflection() {
		return reflection;
	}
}
