/*
 * Filter whose isAccepted answers false for any value, null included.
 */
package com.syderix;

final class AcceptNoneFilter implements AcceptanceFilter {

	@Override
	public final boolean isAccepted(Object value) {
		return false;
	}
}
