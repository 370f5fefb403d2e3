package com.syderix;

import java.util.Iterator;

/**
 * The most common iterator behavior: remove is not allowed and always throws {@link RuntimeException}.
 *
 * @param <E> an element type.
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E> {

    /**
     * {@inheritDoc}
     */
    @Override
    public void remove() {
        // Subclasses supply hasNext and next; remove always throws.
        throw new RuntimeException("Read only.");
    }

}
