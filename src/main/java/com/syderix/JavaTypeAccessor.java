/*
 * Provides the Engine operations through plain Java reflection on classes, annotations and arrays.
 * String conversion goes to ValueConverter.parseValue, with the arguments swapped into its (type,
 * text) order.
 */
package com.syderix;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;

public final class JavaTypeAccessor implements Engine {

	@Override
	public final int getArrayLength(Object obj) {
		return Array.getLength(obj);
	}

	@Override
	public final Class loadClass(final String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// A missing class is rethrown as an unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public final Object getArrayElement(Object obj, int index) {
		return Array.get(obj, index);
	}

	@Override
	public final Object parseValue(String strValue, Class type) {
		return ValueConverter.parseValue(type, strValue);
	}

	@Override
	public final String getSimpleName(Class obj) {
		return obj.getSimpleName();
	}
	
	@Override
	public final void setArrayElement(Object obj, int index, Object value) {
		Array.set(obj, index, value);
	}

	@Override
	public final boolean isAssignable(Class a, Class b) {
		// True when values of type b can be assigned to a, meaning b is a or a subtype of it.
		return a.isAssignableFrom(b);
	}

	@Override
	public final boolean isSimpleType(Class c) {
		// Simple means boxable, String, or one of the three date and time types named here.
		return ReflectionFacade.isBoxable(c) || c.equals(String.class) || c.equals(CalendarDateTime.class) || c.equals(Moment.class) || c.equals(TimeOfDay.class);
	}

	@Override
	public final <A extends Annotation> A getAnnotation(
			Class klass, Class<A> annotationClass) {
		return (A)klass.getAnnotation(annotationClass);
	}

}
