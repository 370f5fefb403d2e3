/*
 * Orders lists element by element on the elements' toString() values, with null before non-null.
 * When one list is a prefix of the other, the shorter one sorts first.
 */
package com.syderix;

import java.util.Comparator;
import java.util.List;

/**
 * Compares two lists.
 */
final class ListComparator implements Comparator
{
    /**
     * All three are reset at the start of each call but live on the instance, so every compare on
     * one instance shares them.
     */
    private int result;
    private int minSize = 0;
    private int index = 0;

    @Override
    public final int compare(Object o1, Object o2)
    {
        List v1 = (List) o1;
        List v2 = (List) o2;
        result = 0;
        minSize = Math.min(v1.size(), v2.size());
        index = 0;
        while ((index < minSize) && result == 0)
        {
            // Two nulls at the same index count as equal, and the loop moves on.
            if (v1.get(index) == null)
            {
                if (v2.get(index) != null)
                {
                    result = -1;
                }
            }
            else if (v2.get(index) == null)
            {
                result = 1;
            }
            else
            {
                // Compares string forms, so 10 sorts before 9 because "10" < "9".
                result = v1.get(index).toString().compareTo(v2.get(index).toString());
            }

            index++;
        }
        // Equal up to the shorter length, so size decides; e.g. [a] against [a, b] gives -1.
        if (result == 0)
        {
            if (v1.size() > minSize)
            {
                result = 1;
            }
            else if (v2.size() > minSize)
            {
                result = -1;
            }
        }

        return result;
    }
}
