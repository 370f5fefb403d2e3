package com.syderix;

/**
 * Finds the extent of the dark shape around a point: a rectangle grows from a small square around
 * that point until all four of its sides lie in white, then shrinks onto the black pixels inside.
 * Its four corners are returned.
 */
final class WhiteRectangleDetector {
    private static final int INIT_SIZE = 30;

    private final BitMatrix image;
    private final int width;
    private final int height;
    private final int leftInit;
    private final int rightInit;
    private final int upInit;
    private final int downInit;

    /**
     * Starts around the centre of the image.
     */
    WhiteRectangleDetector(BitMatrix image) {
        this(image, image.width / 2, image.height / 2);
    }

    /**
     * Starts around (x, y).
     */
    WhiteRectangleDetector(BitMatrix image, int x, int y) {
        this.image = image;
        this.width = image.width;
        this.height = image.height;
        int halfSize = INIT_SIZE / 2;
        this.leftInit = Math.max(0, x - halfSize);
        this.rightInit = Math.min(width - 1, x + halfSize);
        this.upInit = Math.max(0, y - halfSize);
        this.downInit = Math.min(height - 1, y + halfSize);
    }

    /**
     * @return the corners of the shape: top right, top left, bottom left, bottom right
     * @throws NotFoundException if the shape reaches the edge of the image, or there is no black
     *                           inside the white rectangle
     */
    PositionedPoint[] detect() throws NotFoundException {
        int left = leftInit;
        int right = rightInit;
        int up = upInit;
        int down = downInit;
        if (left > right || up > down) {
            throw NotFoundException.getInstance();
        }

        boolean moved = true;
        while (moved) {
            moved = false;
            if (containsBlack(right, right, up, down)) {
                if (right == width - 1) {
                    throw NotFoundException.getInstance();
                }
                right++;
                moved = true;
            }
            if (containsBlack(left, right, down, down)) {
                if (down == height - 1) {
                    throw NotFoundException.getInstance();
                }
                down++;
                moved = true;
            }
            if (containsBlack(left, left, up, down)) {
                if (left == 0) {
                    throw NotFoundException.getInstance();
                }
                left--;
                moved = true;
            }
            if (containsBlack(left, right, up, up)) {
                if (up == 0) {
                    throw NotFoundException.getInstance();
                }
                up--;
                moved = true;
            }
        }

        // Shrink each side onto the nearest black pixel.
        while (left <= right && !containsBlack(left, left, up, down)) {
            left++;
        }
        if (left > right) {
            throw NotFoundException.getInstance();
        }
        while (!containsBlack(right, right, up, down)) {
            right--;
        }
        while (!containsBlack(left, right, up, up)) {
            up++;
        }
        while (!containsBlack(left, right, down, down)) {
            down--;
        }

        return new PositionedPoint[]{
                new PositionedPoint(right, up),
                new PositionedPoint(left, up),
                new PositionedPoint(left, down),
                new PositionedPoint(right, down)
        };
    }

    /**
     * Whether any pixel of the rectangle from (x1, y1) to (x2, y2), both included, is black.
     */
    private boolean containsBlack(int x1, int x2, int y1, int y2) {
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                if (image.get(x, y)) {
                    return true;
                }
            }
        }
        return false;
    }
}
