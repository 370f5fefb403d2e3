package com.syderix;

/**
 * A {@link Listener} that does nothing (no op).
 *
 * @param <E> an element type.
 */
public class NoOpListener<E> implements Listener<E> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCleared() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItem(E item) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRemoved() {
    }

}
