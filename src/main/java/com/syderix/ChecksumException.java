package com.syderix;

/**
 * Thrown when the barcode was found but its check digits or error correction do not agree.
 */
public final class ChecksumException extends LightweightException {

	/**
	 * One shared instance; getInstance never creates a new exception.
	 */
	private static final ChecksumException INSTANCE = new ChecksumException();

	private ChecksumException() {
	}

	public static ChecksumException getInstance() {
		return INSTANCE;
	}
}
