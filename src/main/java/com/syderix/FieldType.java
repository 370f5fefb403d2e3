package com.syderix;

import java.util.Map;

/**
 * The text form of a property: normalises the typed text and checks it.
 */
public interface FieldType {

	String normalize(String text);

	/**
	 * Puts a message per error into messages, under "" for the field itself.
	 */
	boolean validate(String text, Map<String, ValidationMessage> messages);
}
