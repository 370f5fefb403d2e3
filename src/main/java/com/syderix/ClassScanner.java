package com.syderix;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Hands the accepted fields or methods of a class, its superclasses included, to a processor.
 */
final class ClassScanner {

	private ClassScanner() {
	}

	/**
	 * Fields declared by the class and by each of its superclasses, the class's own first.
	 */
	static void scanFields(Class type, AcceptanceFilter<Field> filter, Processor processor) {
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (filter.isAccepted(field)) {
					processor.process(field);
				}
			}
		}
	}

	/**
	 * Methods declared by the class and by each of its superclasses, the class's own first.
	 */
	static void scanMethods(Class type, AcceptanceFilter filter, Processor processor) {
		for (Class c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method method : c.getDeclaredMethods()) {
				if (filter.isAccepted(method)) {
					processor.process(method);
				}
			}
		}
	}
}
