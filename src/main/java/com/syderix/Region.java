package com.syderix;

/**
 * A rectangle's size, in pixels.
 */
final class Region
{
    final int width;
    final int height;

    Region(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
