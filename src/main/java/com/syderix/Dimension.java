package com.syderix;

/**
 * A width and height in pixels, such as a camera picture or preview size or a screen size.
 */
public class Dimension {

    public final int width;

    public final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Same as the two-argument constructor; the byte only tells the signatures apart.
     */
    public Dimension(int width, int height, byte unused) {
        this(width, height);
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * The area, so that sizes are ordered and compared by their pixel count, e.g. 640x480 gives
     * 307200.
     */
    public final int sortKey() {
        return width * height;
    }
}
