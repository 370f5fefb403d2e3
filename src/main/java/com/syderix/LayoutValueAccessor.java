package com.syderix;

/**
 * The constructor arguments of a type's converter: the binding's aliases.
 */
final class LayoutValueAccessor extends FieldValueSource<FieldBinding, String[]> {

	@Override
	public final String[] getFieldValue(FieldBinding binding) {
		return binding.aliases();
	}
}
