package com.syderix;

/**
 * Handle of a listener registration; {@link #release()} removes the listener.
 */
public interface ListenerRegistration {

	void release();
}
