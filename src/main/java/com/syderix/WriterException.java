package com.syderix;

/**
 * Thrown when contents cannot be encoded as the requested barcode.
 */
public final class WriterException extends Exception {

	public WriterException() {
		super();
	}

	public WriterException(String message) {
		super(message);
	}
}
