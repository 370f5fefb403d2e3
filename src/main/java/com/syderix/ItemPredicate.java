package com.syderix;

/**
 * A test on items.
 */
abstract class ItemPredicate {

	public abstract boolean test(Object item);
}
