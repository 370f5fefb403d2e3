/*
 * Gives access to one shared sampler, a GridSampler created when the class loads. Through it, an
 * image is resampled into a matrix of given dimensions, either from two sets of corner points or
 * from a perspective transform. clampPoints is a helper for implementations: it checks transformed
 * points against the image and pulls points that lie just outside back onto the edge.
 */
package com.syderix;

public abstract class ImageSampler {

    /**
     * Created at class load; every getInstance call returns this same object.
     */
    private static ImageSampler instance = new GridSampler();

    public static ImageSampler getInstance() {
        return instance;
    }

    /**
     * Samples {@code image} into a matrix of {@code dimensionX} by {@code dimensionY}, using the two
     * given sets of four corner coordinates.
     */
    public abstract BitMatrix sample(BitMatrix image,
                                   int dimensionX, int dimensionY,
                                   float tlX, float tlY, float trX, float trY, float brX, float brY, float blX, float blY,
                                   float dTlX, float dTlY, float dTrX, float dTrY, float dBrX, float dBrY, float dBlX, float dBlY) throws NotFoundException;

    public abstract BitMatrix sampleWithTransform(BitMatrix image, int dimensionX, int dimensionY, PerspectiveTransform transform) throws NotFoundException;

    /**
     * Moves points lying one pixel outside the image onto its border, working inward from both ends
     * of the array; a point further outside makes it throw.
     */
    protected static void clampPoints(BitMatrix image, float[] points)
            throws NotFoundException {
        int width = image.width;
        int height = image.height;
        boolean nudged = true;
        // Points are x,y pairs, and the scan goes on only while the pair just handled needed a
        // nudge, so it stops after the first pair that lay fully inside.
        for (int i = 0; i < points.length && nudged; i += 2) {
            // The cast truncates toward zero, so -0.7 becomes 0 and is left as is, while -1.2
            // becomes -1 and is moved to 0.
            int x = (int) points[i];
            int y = (int) points[i + 1];
            // With width 100, x = 100 is moved to 99 and x = 101 throws.
            if (x < -1 || x > width || y < -1 || y > height) {
                throw NotFoundException.getInstance();
            } else if (x == -1) {
                points[i] = 0;
                nudged = true;
            } else if (x == width) {
                points[i] = width - 1;
                nudged = true;
            } else nudged = false;
            if (y == -1) {
                points[i + 1] = 0;
                nudged = true;
            } else if (y == height) {
                points[i + 1] = height - 1;
                nudged = true;
            }
        }
        // The reverse scan restarts with the flag set, so the last pair is always examined.
        nudged = true;
        for (int i = points.length - 2; i >= 0 && nudged; i -= 2) {
            int x = (int) points[i];
            int y = (int) points[i + 1];
            if (x < -1 || x > width || y < -1 || y > height) {
                throw NotFoundException.getInstance();
            } else if (x == -1) {
                points[i] = 0;
                nudged = true;
            } else if (x == width) {
                points[i] = width - 1;
                nudged = true;
            } else nudged = false;
            if (y == -1) {
                points[i + 1] = 0;
                nudged = true;
            } else if (y == height) {
                points[i + 1] = height - 1;
                nudged = true;
            }
        }
    }
}
