/*
 * Orders RankedItem objects by ascending getValue(), by subtracting the second value from the
 * first.
 */
package com.syderix;

final class ByValueComparator implements ObjectComparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        return ((RankedItem) o1).getValue() - ((RankedItem) o2).getValue();
    }
}
