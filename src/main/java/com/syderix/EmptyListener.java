package com.syderix;

/**
 * Ignores selection, for places where a PropertyKey is required.
 */
public class EmptyListener implements PropertyKey {

	@Override
	public void onSelect(PropertyNode node) {
	}

	@Override
	public void onValueChanged(PropertyNode node) {
	}
}
