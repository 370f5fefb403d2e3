/*
 * Orders classes so that a subtype sorts before its supertype, and two unrelated classes sort by
 * fully qualified name.
 */
package com.syderix;

import java.util.Comparator;

/**
 * Compares two classes.
 */
final class ClassComparator implements Comparator
{
    /**
     * Kept as a field rather than a local, so every compare call on one instance writes the same
     * slot.
     */
    private int result;

    @Override
    public final int compare(Object o1, Object o2)
    {
        Class c1 = (Class) o1;
        Class c2 = (Class) o2;

        if (c1.equals(c2))
        {
            result = 0;
        }
        else if (c1.isAssignableFrom(c2))
        {
            // c1 is a supertype of c2, so c1 sorts after it; e.g. Object against String gives 1.
            result = 1;
        }
        else if (c2.isAssignableFrom(c1))
        {
            result = -1;
        }
        else
        {
            result = c1.getName().compareTo(c2.getName());
        }

        return result;
    }
}
