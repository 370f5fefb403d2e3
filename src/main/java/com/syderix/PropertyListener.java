package com.syderix;

/**
 * Listener of a {@link PropertyNode}, registered through {@link PropertyNode#addListener(PropertyListener)}.
 */
public interface PropertyListener {

	void onSelect(PropertyNode node);

	/**
	 * Called after the node's value has been written.
	 */
	void onValueChanged(PropertyNode node);
}
