package com.syderix;

import java.io.Serializable;

/**
 * An integer range.
 */
public final class IntRange implements Serializable, Comparable
{
    /**
     * Starts at 0 with the largest length, so its end is exactly Integer.MAX_VALUE.
     */
    private static IntRange WHOLE = new IntRange(0, Integer.MAX_VALUE);
    private int start = -1;
    private int length = -1;

    public IntRange()
    {
    }

    /**
     * Creates a range.
     *
     * @param start  The range start.
     * @param length The length.
     */
    public IntRange(int start, int length)
    {
        this.start = start;
        this.length = length;
        // Zero is allowed and means an empty range. A throw here means the object is never handed
        // out.
        if (length < 0)
        {
            throw new RuntimeException("Length must be >=0." + "length=" + length);
        }
    }

    /**
     * Returns the start of the range.
     *
     * @return The range start.
     */
    public final int getStart()
    {
        return start;
    }

    /**
     * Returns the length of the range.
     *
     * @return The range length.
     */
    public final int getLength()
    {
        return length;
    }

    public final int getEnd()
    {
        // Exclusive end: start 5, length 3 gives 8, covering 5, 6 and 7.
        return start + length;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public final int compareTo(Object o)
    {
        // Orders by start only, so equal starts with different lengths compare as 0 while not
        // equal.
        return start - ((IntRange) o).start;
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public final boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if ((o == null) || (getClass() != o.getClass()))
        {
            return false;
        }

        IntRange range = (IntRange) o;

        if (length != range.length)
        {
            return false;
        }

        if (start != range.start)
        {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public final int hashCode()
    {
        int result = start;
        result = 31 * result + length;
        return result;
    }

    /**
     * {@inheritDoc }.
     */
    @Override
    public final String toString()
    {
        // Prints the inclusive last index: start 5, length 3 gives "5:7".
        return length == 0 ? ("empty") : (start + ":" + (start + length - 1));
    }

}
