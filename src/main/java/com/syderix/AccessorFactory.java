package com.syderix;

import java.lang.reflect.Type;

/**
 * Recognises bean getters ("getX()" returning a value) and setters ("setX(value)" returning
 * nothing).
 */
final class AccessorFactory {

	private AccessorFactory() {
	}

	/**
	 * The getter's accessor, or null when the method is not a getter.
	 */
	static PropertyAccessor forGetter(Class declaring, Class returnType, String methodName, Type genericReturnType,
			Class[] paramTypes) {
		if (methodName.length() <= 3 || !methodName.startsWith("get") || paramTypes.length != 0
				|| returnType.equals(Void.TYPE)) {
			return null;
		}
		return new PropertyAccessor(true, declaring, returnType, propertyName(methodName), genericReturnType);
	}

	/**
	 * The setter's accessor, or null when the method is not a setter.
	 */
	static PropertyAccessor forSetter(Class declaring, Class returnType, String methodName, Type[] genericParamTypes,
			Class[] paramTypes) {
		if (methodName.length() <= 3 || !methodName.startsWith("set") || paramTypes.length != 1
				|| !returnType.equals(Void.TYPE)) {
			return null;
		}
		return new PropertyAccessor(false, declaring, paramTypes[0], propertyName(methodName), genericParamTypes[0]);
	}

	/**
	 * "getWidth" gives "width".
	 */
	private static String propertyName(String methodName) {
		return Character.toLowerCase(methodName.charAt(3)) + methodName.substring(4);
	}
}
