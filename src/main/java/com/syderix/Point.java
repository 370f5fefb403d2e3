package com.syderix;

/**
 * Immutable pair of integer coordinates; both values are fixed at construction.
 */
public class Point {

    private final int x;

    private final int y;

    /**
     * Constructor.
     *
     * @param x
     * @param y
     */
    public Point(final int x, final int y) {
        super();
        this.x = x;
        this.y = y;
    }

    /**
     * @return the x
     */
    public final int getX() {
        return this.x;
    }

    /**
     * @return the y
     */
    public final int getY() {
        return this.y;
    }

}
