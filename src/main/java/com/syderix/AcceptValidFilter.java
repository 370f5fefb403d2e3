package com.syderix;

/**
 * Accepts any value that is present.
 */
final class AcceptValidFilter implements AcceptanceFilter {

	@Override
	public final boolean isAccepted(Object value) {
		return value != null;
	}
}
