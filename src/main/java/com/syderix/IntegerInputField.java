/*
 * Form field for Integer values: null displays as empty text and other values use the superclass's
 * display string. Input is valid only when it parses as an int after trimming.
 */
package com.syderix;

import java.util.Map;

public class IntegerInputField extends FormField {

	public IntegerInputField() {
		this(true, "");
	}
	
	public IntegerInputField(boolean allowNulls, String nullText) {
		super(Integer.class, !allowNulls, nullText);
	}

	private final String formatInteger(final Integer value) {
		return (value == null) ? "" : super.toDisplayString(value);
	}

	@Override
	public final Object formatValue(Object value) {
		return formatInteger((Integer) value);
	}

	@Override
	protected boolean validateText(String strValue, Map messages) {
		try {
			Integer.parseInt(strValue.trim());
		}
		catch (Exception e) {
			// The parse error's message is stored under the empty key.
			messages.put("", ErrorType.generic.withParams(e.getMessage()));
			return false;
		}
		
		return true;
	}

	@Override
	public final String toDisplayString(Object value) {
		return formatInteger((Integer)value);
	}
}
