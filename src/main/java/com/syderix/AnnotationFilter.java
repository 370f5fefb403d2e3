package com.syderix;

/**
 * Accepts the classes bound with {@link FieldBinding}.
 */
final class AnnotationFilter implements AcceptanceFilter<Class> {

	@Override
	public final boolean isAccepted(Class type) {
		return type.getAnnotation(FieldBinding.class) != null;
	}
}
