package com.syderix;

import java.lang.annotation.Annotation;

/**
 * The reflection operations the framework needs; {@link ReflectionFacade} delegates to the one
 * in the {@link Registry}.
 */
public interface Engine {

	int getArrayLength(Object array);

	Class loadClass(String name);

	Object getArrayElement(Object array, int index);

	Object parseValue(String value, Class type);

	String getSimpleName(Class type);

	void setArrayElement(Object array, int index, Object value);

	/**
	 * True when a value of type b can be assigned to type a.
	 */
	boolean isAssignable(Class a, Class b);

	boolean isSimpleType(Class type);

	<A extends Annotation> A getAnnotation(Class type, Class<A> annotationClass);
}
