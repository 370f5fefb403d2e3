/*
 * Orders Region objects by area, largest first, because it subtracts the first area from the
 * second.
 */
package com.syderix;

import java.util.Comparator;

final class AreaComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        Region r1 = (Region) o1;
        Region r2 = (Region) o2;

        return (r2.width * r2.height) - (r1.width * r1.height);

    }
}
