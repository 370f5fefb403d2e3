package com.syderix;

/**
 * Thrown on a write to something that cannot be written.
 */
public final class ReadOnlyException extends RuntimeException {

	public ReadOnlyException(String message) {
		super(message);
	}
}
