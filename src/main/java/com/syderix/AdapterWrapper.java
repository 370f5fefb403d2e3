package com.syderix;

/**
 * Base of the adapters that wrap another adapter.
 *
 * @param <T> the wrapped adapter's type.
 */
public abstract class AdapterWrapper<T> {

	protected AdapterWrapper() {
	}
}
