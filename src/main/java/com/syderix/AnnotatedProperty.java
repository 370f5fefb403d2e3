package com.syderix;

/**
 * The getter, the setter and the annotation of a property mapped through its methods.
 *
 * @param <A> the annotation type.
 */
final class AnnotatedProperty<A> {

	private PropertyAccessor getter;

	private PropertyAccessor setter;

	private A annotation;

	AnnotatedProperty(PropertyAccessor getter, PropertyAccessor setter, A annotation) {
		this.getter = getter;
		this.setter = setter;
		this.annotation = annotation;
	}

	final PropertyAccessor getGetter() {
		return getter;
	}

	final PropertyAccessor getSetter() {
		return setter;
	}

	final A getAnnotation() {
		return annotation;
	}
}
