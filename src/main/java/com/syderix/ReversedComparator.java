package com.syderix;

import java.util.Comparator;

/**
 * Reverses the default order of {@link ListEntry} elements.
 */
final class ReversedComparator implements Comparator {

    @Override
    public final int compare(final Object o1, final Object o2) {
        // Negating the default result flips the order; both arguments must be ListEntry instances.
        return -Comparators.DEFAULT.compare((ListEntry) o1, (ListEntry) o2);
    }

}
