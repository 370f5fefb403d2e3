package com.syderix;

import java.util.NoSuchElementException;

/**
 * An iterator whose hasNext buffers the next element in {@code upcoming}; next hands it out
 * once.
 */
public abstract class OneShotIterator<E> extends ReadOnlyIterator<E> {

	protected E upcoming;

	@Override
	public final E next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		E result = upcoming;
		upcoming = null;
		return result;
	}
}
