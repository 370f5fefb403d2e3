package com.syderix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One validation error: its type and the values of the type's parameters.
 */
public final class ValidationMessage {

	public final ErrorType type;

	private String[] values;

	public ValidationMessage(ErrorType type) {
		this(type, new String[0]);
	}

	public ValidationMessage(ErrorType type, String[] values) {
		this.type = type;
		this.values = values;
	}

	/**
	 * Each parameter name of the type with its value.
	 */
	public final Map<String, String> getArguments() {
		Map<String, String> arguments = new LinkedHashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			arguments.put(type.paramNames[i], values[i]);
		}
		return arguments;
	}
}
