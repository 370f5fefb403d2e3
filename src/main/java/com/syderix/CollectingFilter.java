/*
 * Predicate that adds each tested item, cast to Item, to the given set and rejects it by returning
 * false.
 */
package com.syderix;

import java.util.Set;

final class CollectingFilter extends ItemPredicate {
    private Set collected;
    private ItemSource target;

    CollectingFilter(ItemSource source, Set collector) {
        this.target = source;
        this.collected = collector;
    }

    @Override
    public final boolean test(Object rawItem) {
        this.collected.add((Item) rawItem);
        return false;
    }
}
