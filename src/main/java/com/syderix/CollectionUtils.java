package com.syderix;

import java.util.Collection;

/**
 * Helpers for collections.
 */
final class CollectionUtils {

	private CollectionUtils() {
	}

	/**
	 * The elements in the collection's iteration order.
	 */
	static Object[] toArray(Collection collection) {
		return collection.toArray();
	}
}
