package com.syderix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A list whose listeners hear of every element added and every removal.
 *
 * @param <E> the element type.
 */
public class DataSource<E> extends ArrayList<E> {
    /**
     * Collections.EMPTY_LIST until a listener is added; it must then be replaced by a mutable list.
     */
    public List<Listener<E>> listeners = Collections.EMPTY_LIST;

    @Override
    public boolean addAll(Collection<? extends E> items) {
        boolean changed = super.addAll(items);
        for (E item : items) {
            for (Listener<E> listener : listeners) {
                listener.onItem(item);
            }
        }
        return changed;
    }

    @Override
    public boolean remove(Object item) {
        boolean removed = super.remove(item);
        if (removed) {
            for (Listener<E> listener : listeners) {
                listener.onRemoved();
            }
        }
        return removed;
    }
}
