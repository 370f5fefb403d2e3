package com.syderix;

/**
 * The converter class of a type's binding, or null for the ValidatorBase default.
 */
final class TypeValueAccessor extends FieldValueSource<FieldBinding, Class> {

	@Override
	public final Class getFieldValue(FieldBinding binding) {
		return binding.converter().equals(ValidatorBase.class) ? null : binding.converter();
	}
}
