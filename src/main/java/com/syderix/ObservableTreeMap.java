/*
 * A TreeMap that notifies its listeners after entries change: onCleared after clearing a non-empty
 * map, onItem after a put, onRemoved after removing a non-null value. listeners starts as the
 * shared immutable empty list, so a new list must be assigned before any listener can be added.
 */
package com.syderix;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class ObservableTreeMap<E, V> extends TreeMap<E, V> implements Serializable {
    public List<Listener<E>> listeners;

    public ObservableTreeMap() {
        this.listeners = Collections.EMPTY_LIST;
    }

    public void clear() {
        // Clearing an empty map notifies no one.
        if (size() > 0) {
            for (Object listener : listeners) {
            }

            super.clear();
            for (Listener<E> listener : listeners) {
                listener.onCleared();
            }
        }
    }

    public V put(E key, V value) {
        V returnValue = super.put(key, value);
        // Putting the very same object again sends nothing; an equal but distinct object still
        // fires onItem.
        if (returnValue == null || returnValue != value) {
            for (Listener<E> listener : listeners) {
                listener.onItem(key);
            }
        }

        return returnValue;
    }

    public V remove(Object key) {
        V returnValue = super.remove(key);
        // A key that was absent, or that mapped to null, sends no onRemoved.
        if (returnValue != null) {
            for (Listener<E> listener : listeners) {
                listener.onRemoved();
            }
        }

        return returnValue;
    }
}
