package com.syderix;

/**
 * Thrown when the barcode was found but its content does not follow the format's rules.
 */
public final class FormatException extends LightweightException {

	/**
	 * One shared instance; getInstance never creates a new exception.
	 */
	private static final FormatException INSTANCE = new FormatException();

	private FormatException() {
	}

	public static FormatException getInstance() {
		return INSTANCE;
	}
}
