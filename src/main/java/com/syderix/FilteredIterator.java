/*
 * Iterator over an ItemSource that skips items whose exclusionLevel is above zero, keeping the
 * next accepted item in the inherited upcoming field.
 */
package com.syderix;

import java.util.Iterator;

final class FilteredIterator extends OneShotIterator {
    private ItemSource filter;
    private Iterator iterator;

    FilteredIterator(ItemSource filter) {
        this.filter = filter;
        this.iterator = filter.itemIterator();
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            // An item already held is kept, so repeated hasNext calls do not skip ahead.
            if (this.upcoming != null || !this.iterator.hasNext()) {
                break;
            }
            this.upcoming = this.iterator.next();
            if (this.filter.exclusionLevel(this.upcoming) > 0) {
                this.upcoming = null;
            }
        }
        if (this.upcoming != null) {
            return true;
        }
        return false;
    }
}
