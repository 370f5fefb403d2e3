/*
 * Immutable holder for two points, a FinderPatternSet and a boolean flag, all read through
 * getters.
 */
package com.syderix;

/**
 * <p>Simple value object holding two points, pattern information and a flag.</p>
 */
final class DecodeBundle
{
    private final Point first;
    private final Point second;
    private final FinderPatternSet meta;
    private final boolean flag;

    /**
     * Any argument may be null; nothing is checked or copied here.
     */
    DecodeBundle(Point a, Point b, FinderPatternSet meta, boolean flag)
    {
        this.first = a;
        this.second = b;
        this.meta = meta;
        this.flag = flag;
    }

    final boolean isFlag()
    {
        return flag;
    }

    final Point getFirst()
    {
        return first;
    }

    final Point getSecond()
    {
        return second;
    }

    final FinderPatternSet getMeta()
    {
        return meta;
    }

    /**
     * True when the second point was passed in as null.
     */
    public final boolean hasNoSecond()
    {
        return second == null;
    }

}
