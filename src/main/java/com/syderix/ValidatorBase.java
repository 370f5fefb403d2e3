package com.syderix;

import java.util.Map;

/**
 * Accepts any text unchanged. Also the "no validator" default of the annotations.
 */
public class ValidatorBase implements FieldType {

	@Override
	public String normalize(String text) {
		return text;
	}

	@Override
	public boolean validate(String text, Map<String, ValidationMessage> messages) {
		return true;
	}
}
