package com.syderix;

/**
 * Ignores selection, for places where a PropertyListener is required.
 */
public class EmptyListener implements PropertyListener {

	@Override
	public void onSelect(PropertyNode node) {
	}

	@Override
	public void onValueChanged(PropertyNode node) {
	}
}
