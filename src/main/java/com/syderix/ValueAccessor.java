package com.syderix;

/**
 * Handle of a listener registration; {@link #release()} removes the listener.
 */
public interface ValueAccessor {

	void release();
}
