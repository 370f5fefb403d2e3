/*
 * Maps each ScrollDirection constant's ordinal to a fixed code from 1 to 4, so code can switch on
 * ORIENTATION_MAP[direction.ordinal()]; any ordinal not set below stays 0.
 */
package com.syderix;

final class OrientationSwitchMap
{
    static final int[] ORIENTATION_MAP = new int[ScrollDirection.values().length];

    static
    {
        try
        {
            // Each assignment has its own catch, so a constant that is missing at run time only
            // leaves its own slot at 0.
            ORIENTATION_MAP[ScrollDirection.HORIZONTAL.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored)
        {
        }

        try
        {
            ORIENTATION_MAP[ScrollDirection.NONE.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored)
        {
        }

        try
        {
            ORIENTATION_MAP[ScrollDirection.BOTH.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored)
        {
        }

        try
        {
            ORIENTATION_MAP[ScrollDirection.VERTICAL.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored)
        {
        }
    }
}
