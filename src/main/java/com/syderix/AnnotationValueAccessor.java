package com.syderix;

/**
 * The constructor arguments of a type's validator: the binding's keys.
 */
final class AnnotationValueAccessor extends FieldValueSource<FieldBinding, String[]> {

	@Override
	public final String[] getFieldValue(FieldBinding binding) {
		return binding.keys();
	}
}
