package com.syderix;

/**
 * Receives the events of an observed collection.
 *
 * @param <E> an element type.
 */
public interface Listener<E> {

	/**
	 * The collection has been cleared.
	 */
	void onCleared();

	/**
	 * An item has been added or replaced.
	 */
	void onItem(E item);

	/**
	 * An item has been removed.
	 */
	void onRemoved();
}
