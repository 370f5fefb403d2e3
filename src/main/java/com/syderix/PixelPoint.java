package com.syderix;

/**
 * A pixel position in an image, in whole pixels.
 */
final class PixelPoint {
    public final int x;
    public final int y;

    PixelPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    PositionedPoint toPositionedPoint() {
        return new PositionedPoint(x, y);
    }
}
