/*
 * Filter whose isAccepted answers true for any value, null included.
 */
package com.syderix;

final class AcceptAllFilter implements AcceptanceFilter {

	@Override
	public final boolean isAccepted(Object value) {
		return true;
	}
}
