/*
 * The entry point is detect(), which starts from the point findCenter averages and has findRunEnd
 * step four corners outward one ring at a time. lineTransitionSign checks each ring's sides, and
 * sampleLine reads the mode bits off a square pushed just past the rings. ReedSolomonDecoder
 * corrects those bits, and ImageSampler maps the four data corners onto a square BitMatrix that is
 * returned in a DetectionResult. Each failed check along the way throws NotFoundException, so a
 * result comes back only when every stage passes.
 */
package com.syderix;

/**
 * Locates a symbol built as a bull's eye of alternating rings inside an image: finds the centre,
 * traces the rings, reads the mode message around them, then samples the data grid. The fields are
 * written by detect(), and dataLayers and dataBlocks are built up from their current values,
 * so a second call on the same instance starts from the values left by the first.
 */
public final class AztecDetector {
    private final BitMatrix image;
    /**
     * Index from 0 to 3 of the side whose two end samples are both set; it picks which found
     * corner counts as top right.
     */
    private int    rotation;
    /**
     * Loop counter of the ring trace; after detect() only 5 (compact) or 7 survive.
     */
    private int    layers;
    /**
     * Counts decoded from the mode message, each stored plus one.
     */
    private int    dataLayers;
    private int    dataBlocks;
    private boolean   compact;

    /**
     * Returns 1 if the samples along the line are mostly set pixels, -1 if mostly unset, and 0 if
     * mixed. The start pixel gives the reference colour and is not counted itself. For example,
     * over a 20-pixel line, 1 differing sample gives a ratio of 0.05, so the line counts as the
     * start colour; 19 differing samples give 0.95, so it counts as the opposite colour.
     */
    private int lineTransitionSign(PixelPoint lineStart, PixelPoint lineEnd) {
        float distance = distance(lineStart, lineEnd);
        float dX       = (lineEnd.x - lineStart.x) / distance;
        float dY       = (lineEnd.y - lineStart.y) / distance;
        float sampleX  = lineStart.x;
        float sampleY  = lineStart.y;
        boolean       startColor = this.image.get(lineStart.x, lineStart.y);
        int     transitions = 0;

        // Steps one unit along the line, so a line of length 20 takes 20 samples after the start.
        for (int i = 0; i < distance; i++) {
            sampleX += dX;
            sampleY += dY;

            boolean sample = this.image.get((int)(0.5f + sampleX),
                    (int)(0.5f + sampleY));

            if (sample != startColor) {
                transitions++;
            }
        }

        float ratio = transitions / distance;

        if ((ratio > .1) && (ratio < .9)) {
            return 0;
        } else if (ratio <= .1) {
            return startColor ? 1 : -1;
        } else {
            return startColor ? -1 : 1;
        }
    }

    /**
     * Finds the far corner of the run of the given colour that begins beside start. It first steps
     * diagonally while pixels stay inside and match, then from that last match walks along x only,
     * then along y only, each time backing off one step to the last matching pixel.
     */
    private PixelPoint findRunEnd(PixelPoint start, boolean startsBlack,
                                  int dX, int dY) {
        int boundaryX = start.x + dX;
        int boundaryY = start.y + dY;

        while (isInside(boundaryX, boundaryY) &&
               this.image.get(boundaryX, boundaryY) == startsBlack) {
            boundaryX += dX;
            boundaryY += dY;
        }

        // The loop stops one step past the run, or outside the image, so step back to the last
        // matching pixel; if start plus one step already differs, this lands on start.
        boundaryX -= dX;
        boundaryY -= dY;

        int endX = boundaryX;
        int endY = boundaryY;

        while (isInside(endX, endY) &&
               this.image.get(endX, endY) == startsBlack) {
            endX += dX;
        }

        endX -= dX;

        // endX is now the last x still of the run colour; walk along y
        // from there to the end of the run.

        while (isInside(endX, endY) &&
               this.image.get(endX, endY) == startsBlack) {
            endY += dY;
        }

        endY -= dY;

        return new PixelPoint(endX, endY);
    }

    /**
     * Bounds test used before pixel reads and on every computed corner; a false result ends a
     * walk, or makes detect() throw.
     */
    private boolean isInside(int x, int y) {
        return ((x >= 0) && (x < this.image.width)
                && (y > 0) && (y < this.image.height));
    }

    /**
     * Takes bands samples spaced evenly from one end to the other, with both endpoints included.
     * With bands 11 on a 100-pixel line, spacing is 10, and the last sample falls on to.
     * Coordinates are rounded to the nearest pixel by adding 0.5 and truncating.
     */
    private boolean[] sampleLine(PixelPoint from, PixelPoint to, int bands) {
        boolean[] samples         = new boolean[bands];
        float     distance          = distance(from, to);
        float     spacing           = distance / (bands - 1);
        float     dX                = (spacing * (to.x - from.x)) / distance;
        float     dY                = (spacing * (to.y - from.y)) / distance;
        float     sampleX           = from.x;
        float     sampleY           = from.y;

        for (int i = 0; i < bands; i++) {
            samples[i] = this.image.get((int) (sampleX + .5f), (int) (sampleY + .5f));
            sampleX += dX;
            sampleY += dY;
        }

        return samples;
    }

    /**
     * Euclidean distance; the coordinate products are formed in int before the square root.
     */
    static private float distance(PixelPoint A, PixelPoint B) {
        return (float) Math.sqrt(((A.x - B.x) * (A.x - B.x))
                + ((A.y - B.y) * (A.y - B.y)));
    }

    /**
     * Two passes. The first runs WhiteRectangleDetector over the whole image. If that fails, it walks the
     * four diagonals out from 7 pixels around the image centre, following clear runs. The mean of
     * the four corners then seeds a second, local search, and that result is averaged again.
     */
    private PixelPoint findCenter() {
        PositionedPoint[] finderPixels;
        PositionedPoint   topRight,
                          topLeft,
                          bottomRight,
                          bottomLeft;
        try {
            // The detector's four points are taken in index order as topRight, topLeft,
            // bottomLeft, bottomRight, the same order the fallback branch fills.
            finderPixels = new WhiteRectangleDetector(this.image).detect();
            topRight     = finderPixels[0];
            topLeft      = finderPixels[1];
            bottomLeft   = finderPixels[2];
            bottomRight  = finderPixels[3];
        } catch (NotFoundException nfe) {
            // Fallback: each walk follows runs of unset pixels, starting 7 pixels off the image
            // centre on both axes.
            int x = this.image.width / 2;
            int y = this.image.height / 2;

            topRight =
                findRunEnd(new PixelPoint(x + 7, y - 7), false, 1, -1).toPositionedPoint();
            topLeft =
                findRunEnd(new PixelPoint(x + 7, y + 7), false, 1, 1).toPositionedPoint();
            bottomLeft =
                findRunEnd(new PixelPoint(x - 7, y + 7), false, -1, 1).toPositionedPoint();
            bottomRight =
                findRunEnd(new PixelPoint(x - 7, y - 7), false, -1, -1).toPositionedPoint();
        }

        // Rounded mean of the four corners, for example x values 10, 30, 12 and 28 give 20.
        int x = (int) ((topRight.getX() + bottomRight.getX()
                + topLeft.getX() + bottomLeft.getX())
                / 4 + .5f);
        int y = (int) ((bottomRight.getY() + topRight.getY()
                + topLeft.getY() + bottomLeft.getY())
                / 4 + .5f);

        try {
            // Second pass is seeded at the first estimate rather than the image centre, which lets
            // the rectangle search start inside the symbol.
            finderPixels = new WhiteRectangleDetector(this.image, x, y).detect();

            topRight    = finderPixels[0];
            topLeft     = finderPixels[1];
            bottomLeft  = finderPixels[2];
            bottomRight = finderPixels[3];
        } catch (NotFoundException nfe) {
            topRight =
                findRunEnd(new PixelPoint(x + 7, y - 7), false, 1, -1).toPositionedPoint();
            topLeft =
                findRunEnd(new PixelPoint(x + 7, y + 7), false, 1, 1).toPositionedPoint();
            bottomLeft =
                findRunEnd(new PixelPoint(x - 7, y + 7), false, -1, 1).toPositionedPoint();
            bottomRight =
                findRunEnd(new PixelPoint(x - 7, y - 7), false, -1, -1).toPositionedPoint();
        }

        x = (int) ((topRight.getX() + bottomRight.getX()
                + topLeft.getX() + bottomLeft.getX())
                / 4 + .5f);
        y = (int) ((bottomRight.getY() + topRight.getY()
                + topLeft.getY() + bottomLeft.getY())
                / 4 + .5f);

        return new PixelPoint(x, y);
    }

    public AztecDetector(BitMatrix image) {
        this.image = image;
    }

    /**
     * Throws NotFoundException when the ring count is not 5 or 7, a derived point leaves the
     * image, no side shows the orientation marks, or the mode message cannot be corrected.
     */
    public final DetectionResult detect() throws NotFoundException {
        PixelPoint   topRight,
                     topLeft,
                     bottomRight,
                     bottomLeft;

        PixelPoint matrixCenter = findCenter();
        
        boolean[] 
          topLine, 
          bottomLine, 
          leftLine, 
          rightLine;

        // All four corners start at the centre, and the first run walked from it is of set pixels,
        // as color starts true.
        topRight = topLeft = bottomRight = bottomLeft = matrixCenter;

        boolean   color = true;

        // Trace the rings of the bull's eye outward, alternating colours
        for (this.layers = 1; this.layers < 9; this.layers++) {
            // Each corner moves outward along its own diagonal to the end of the current colour
            // run.
            PixelPoint nextTopRight = findRunEnd(topRight, color, 1, -1);
            PixelPoint nextTopLeft = findRunEnd(topLeft, color, 1, 1);
            PixelPoint nextLowerLeft = findRunEnd(bottomLeft, color, -1, 1);
            PixelPoint nextLowerRight = findRunEnd(bottomRight, color, -1, -1);
            
            // The first two rings are taken without checks; from the third on, ring size and side
            // colour must both hold, or the trace stops.
            if (this.layers > 2) {
                float nextTest  = this.layers;
                float prevTest  = this.layers + 2;
                float nextCheck = distance(nextLowerRight, nextTopRight)
                                    * nextTest;
                // Compares the new side length times layers with the previous side length times
                // layers + 2. Example at layers 3: a previous side of 50 and a new side of 80 give
                // 240 / 250 = 0.96, which is kept; outside 0.75 to 1.25 the trace stops.
                float prevCheck = distance(bottomRight, topRight) * prevTest;
                float check     = nextCheck / prevCheck;

                if ((check < .75) || (check > 1.25)) {
                    break;
                }

                // Test the intermediate points on the black/white line
                PixelPoint tmpTopRight = new PixelPoint(nextTopRight.x - 3, 
                                                        nextTopRight.y + 3);
                PixelPoint tmpTopLeft = new PixelPoint(nextTopLeft.x - 3, 
                                                       nextTopLeft.y -3);
                PixelPoint tmpLowerLeft = new PixelPoint(nextLowerLeft.x + 3,
                                                         nextLowerLeft.y - 3);
                PixelPoint tmpLowerRight 
                    = new PixelPoint(nextLowerRight.x + 3, 
                                                           nextLowerRight.y + 3);

                int topSide = lineTransitionSign(tmpLowerRight, tmpTopRight);
                int leftSide = lineTransitionSign(tmpTopRight, tmpTopLeft);

                int rightSide = lineTransitionSign(tmpTopLeft, tmpLowerLeft);
                int bottomSide = lineTransitionSign(tmpLowerLeft, tmpLowerRight);
          
                // All four sides must be one uniform colour, and the same colour, or the trace
                // stops here.
                if (!((topSide != 0) && (topSide == leftSide)
                        && (leftSide == rightSide) 
                      && (rightSide == bottomSide) && (leftSide != 0))) {
                    break;
                }
            }

            // Only a ring that passed is committed. The colour flips, and the corners move to it.
            color = !color;

            topRight = nextTopRight;
            topLeft = nextTopLeft;
            bottomRight = nextLowerRight;
            bottomLeft = nextLowerLeft;
        }

        // layers is the iteration that stopped the trace; for example a stop at 5 means four rings
        // were accepted. A trace that never stops ends at 9 and is rejected.
        if ((layers != 5) && (layers != 7)) {
            throw NotFoundException.getInstance();
        }
         
        this.compact = (layers == 5);

        // Push the corners of the last ring outward onto the mode message.
        // correction factor
        float extension = 1.5f / (2 * layers - 3);
        // Extends the bottomLeft-topRight diagonal by this fraction of its length beyond each end. Example:
        // layers 5 gives extension = 1.5 / 7 ≈ 0.214, and layers 7 gives 1.5 / 11 ≈ 0.136.
        int diffX = topRight.x - bottomLeft.x;
        int diffY = topRight.y - bottomLeft.y;
        int S1X = (int)(bottomLeft.x - diffX * extension + 0.5f);
        int S1Y = (int)(bottomLeft.y - diffY * extension + 0.5f);
        int S2X = (int)(topRight.x + diffX * extension + 0.5f);
        int S2Y = (int)(topRight.y + diffY * extension + 0.5f);

        // Same stretch on the other diagonal, from bottomRight to topLeft.
        diffX = topLeft.x - bottomRight.x;
        diffY = topLeft.y - bottomRight.y;
        int S3X = (int)(bottomRight.x - diffX * extension + 0.5f);
        int S3Y = (int)(bottomRight.y - diffY * extension + 0.5f);
        int S4X = (int)(topLeft.x + diffX * extension + 0.5f);
        int S4Y = (int)(topLeft.y + diffY * extension + 0.5f);

        // The stretched points are sampled next, so all four must lie in the image.
        if (!(isInside(S2X, S2Y) && isInside(S4X, S4Y) 
              && isInside(S1X, S1Y) && isInside(S3X, S3Y))) {
            throw NotFoundException.getInstance();
        }

        // Ordered so that side1 to side2 to side3 to side4 walks around the square, each
        // consecutive pair forming one edge.
        PixelPoint side1 = new PixelPoint(S2X, S2Y);
        PixelPoint side2 = new PixelPoint(S4X, S4Y);
        PixelPoint side3 = new PixelPoint(S1X, S1Y);
        PixelPoint side4 = new PixelPoint(S3X, S3Y);

        // Each edge gets 2 * layers + 1 samples with both corners included, 11 for compact and 15
        // otherwise; index 2 * layers is the far corner.
        topLine = sampleLine(side1, side2, (this.layers * 2) + 1);
        rightLine = sampleLine(side2, side3, (this.layers * 2) + 1);
        bottomLine = sampleLine(side3, side4, (this.layers * 2) + 1);
        leftLine = sampleLine(side4, side1, (this.layers * 2) + 1);

        // The first edge, in the order top, right, bottom, left, whose two corner samples are both
        // set fixes the rotation; if none has them, detection fails.
        if (topLine[0] && topLine[(this.layers * 2)]) {
            this.rotation = 0;
        } else if (rightLine[0] && rightLine[(this.layers * 2)]) {
            this.rotation = 1;
        } else if (bottomLine[0] && bottomLine[(this.layers * 2)]) {
            this.rotation = 2;
        } else if (leftLine[0] && leftLine[(this.layers * 2)]) {
            this.rotation = 3;
        } else {
            throw NotFoundException.getInstance();
        }

        // Collect the mode message bits, starting from the oriented side
        boolean metaDataBits[];
        // Compact: samples 2 to 8 of each 11-sample edge give 7 bits per side, 28 in all. They are
        // then rotated to begin at the marked side; with rotation 1, bit 0 is boxedMetaData[7],
        // which is rightLine[2].
        if (this.compact) {
            boolean boxedMetaData[] = new boolean[28];

            for (int i = 0; i < 7; i++) {
                boxedMetaData[i] = topLine[i + 2];
                boxedMetaData[i + 7] = rightLine[i + 2];
                boxedMetaData[i + 14] = bottomLine[i + 2];
                boxedMetaData[i + 21] = leftLine[i + 2];
            }

            metaDataBits = new boolean[28];

            for (int i = 0; i < 28; i++) {
                metaDataBits[i] = boxedMetaData[(this.rotation * 7 + i) % 28];
            }
        } else {
            // Full size: samples 2 to 6 and 8 to 12 of each 15-sample edge are kept. The middle
            // sample, index 7 (i = 5), is skipped, which gives 10 bits per side, 40 in all,
            // rotated by rotation * 10.
            boolean boxedMetaData[] = new boolean[40];
            for (int i = 0; i < 11; i++) {
                if (i < 5) {
                    boxedMetaData[i] = topLine[i + 2];
                    boxedMetaData[i + 10] = rightLine[i + 2];
                    boxedMetaData[i + 20] = bottomLine[i + 2];
                    boxedMetaData[i + 30] = leftLine[i + 2];
                }
                if (i > 5) {
                    boxedMetaData[i - 1] = topLine[i + 2];
                    boxedMetaData[i + 10 - 1] = rightLine[i + 2];
                    boxedMetaData[i + 20 - 1] = bottomLine[i + 2];
                    boxedMetaData[i + 30 - 1] = leftLine[i + 2];
                }
            }

            metaDataBits = new boolean[40];

            for (int i = 0; i < 40; i++) {
                metaDataBits[i] = boxedMetaData[(this.rotation * 10 + i) % 40];
            }
        }

        // The bits form 4-bit words, 7 for compact (28 bits) and 10 otherwise (40 bits). The first
        // 2 or 4 words carry the message, and numDataWordsInUse holds the remaining 5 or 6, which
        // decode receives.
        int numCodeWords      = (compact) ? 7 : 10;
        int numMsgDataWords   = (compact) ? 2 : 4;
        int numDataWordsInUse = numCodeWords - numMsgDataWords;
        int[] metaData = new int[numCodeWords];

        // Packs each group of 4 bits with its first bit as the most significant, so bits 1, 0, 1,
        // 1 give 8 + 0 + 2 + 1 = 11.
        for (int j = 0; j < numCodeWords; j++) {
            int bit = 1;
            for (int k = 1; k <= 4; k++) {
                if (metaDataBits[(j * 4) + (4 - k)]) {
                    metaData[j] += bit;
                }
                bit *= 2;
            }
        }

        // The corrected words are read back from metaData below; a failed correction is reported
        // as not found.
        try {
            new ReedSolomonDecoder(GaloisField.AZTEC_PARAM).decode(metaData, numDataWordsInUse);
        } catch (CorrectionFailure r) {
            throw NotFoundException.getInstance();
        }

        // Write the corrected data words back into the bits
        for (int j = 0; j < numMsgDataWords; j++) {
            int bit = 1;
            for (int k = 1; k <= 4; k++) {
                metaDataBits[(j * 4) + (4 - k)] = ((metaData[j] & bit) == bit);
                bit *= 2;
            }
        }

        // read the two fields of the mode message
        int dataLayersBits
            = (compact) ? 2 : 5;
        // The field widths match the message words: 2 + 6 = 8 bits for compact, and 5 + 11 = 16
        // bits otherwise.
        int dataBlockBits = (compact) ? 6 : 11;

        // Shifts bits in with the most significant first; for example compact bits 1, 0 give 2,
        // which becomes 3 after the plus-one below.
        for (int i = 0; i < dataLayersBits; i++) {
            this.dataLayers <<= 1;

            if (metaDataBits[i]) {
                this.dataLayers++;
            }
        }

        for (int i = dataLayersBits; i <
             dataLayersBits + dataBlockBits; i++) {
            this.dataBlocks <<= 1;

            if (metaDataBits[i]) {
                this.dataBlocks++;
            }
        }

        // both fields are stored minus one
        this.dataLayers++;
        this.dataBlocks++;

        // The numerator is integer arithmetic: 2 modules per layer plus the reference-grid lines
        // crossed, (2 * dataLayers + 6) / 15. Example: dataLayers 5 with 7 layers gives (10 + 1) / 14 ≈ 0.786.
        float sampleOffset =
            (dataLayers * 2
            + ((2 * dataLayers + 6) / 15))
            / (float) (layers * 2);

        // initialize the sampling offsets
        int xOffset = side1.x - side3.x;
        // Widens the span by one pixel away from zero, so 40 becomes 41; a span of 0 becomes -1.
        xOffset = xOffset + ((xOffset > 0) ? 1 : -1);

        int yOffset = side1.y - side3.y;
        yOffset = yOffset + ((yOffset > 0) ? 1 : -1);

        // Pushes side3 back and side1 forward along their diagonal by sampleOffset of the widened
        // span; for example 41 pixels at 0.786 moves each point about 32 pixels.
        int dX3 = (int) (side3.x - (xOffset * sampleOffset) + .5f);
        int dY3 = (int) (side3.y - (yOffset * sampleOffset) + .5f);

        int dX1 = (int) (side1.x + (xOffset * sampleOffset) + .5f);
        int dY1 = (int) (side1.y + (yOffset * sampleOffset) + .5f);

        // Same push for the side2 to side4 diagonal.
        xOffset = side2.x - side4.x;
        xOffset = xOffset + ((xOffset > 0) ? 1 : -1);

        yOffset = side2.y - side4.y;
        yOffset = yOffset + ((yOffset > 0) ? 1 : -1);

        int dX4 = (int) (side4.x - (xOffset * sampleOffset) + .5f);
        int dY4 = (int) (side4.y - (yOffset * sampleOffset) + .5f);

        int dX2 = (int) (side2.x + (xOffset * sampleOffset) + .5f);
        int dY2 = (int) (side2.y + (yOffset * sampleOffset) + .5f);

        // These points become the sampling corners, so all must lie in the image.
        if (!(isInside(dX1, dY1) && isInside(dX2, dY2)
              && isInside(dX3, dY3) && isInside(dX4, dY4))) {
            throw NotFoundException.getInstance();
        }

        // Same order as side1 to side4; the rotation below decides which one counts as top right.
        PositionedPoint[] foundPoints =
        {
            new PositionedPoint(dX1, dY1),
            new PositionedPoint(dX2, dY2),
            new PositionedPoint(dX3, dY3),
            new PositionedPoint(dX4, dY4)
        };

        final BitMatrix image = this.image;

        // Rotation picks the top right point, and the others follow at +1 (top left), +2 (bottom
        // left) and +3 (bottom right). With rotation 1, these are points 1, 2, 3 and 0.
        PositionedPoint topRightCorner    = foundPoints[(this.rotation) % 4];
        PositionedPoint bottomRightCorner = foundPoints[(this.rotation + 3) % 4];
        PositionedPoint bottomLeftCorner  = foundPoints[(this.rotation + 2) % 4];
        PositionedPoint topLeftCorner     = foundPoints[(this.rotation + 1) % 4];

        int dimension = 0;

        // get the matrix dimensions for desampling
        if (this.compact) {
            // Example: dataLayers 1 gives 15.
            dimension = (this.dataLayers * 4) + 11;
        } else {
            // Example: 4 data layers give 31.
            if (dataLayers <= 4) {
                dimension = 4 * dataLayers + 15;
            } else {
                // Example: dataLayers 5 gives 20 + 2 + 15 = 37, and dataLayers 27 gives 108 + 8 + 15 = 131.
                dimension = 4 * dataLayers + 2 * ((2 * dataLayers + 6) / 15) + 15;
            }
        }

        // Samples a dimension by dimension grid at module centres 0.5 to dimension - 0.5. The grid
        // corners are paired, in order, with topRightCorner, topLeftCorner, bottomLeftCorner and
        // bottomRightCorner.
        BitMatrix bits = ImageSampler.getInstance().sample(
                             image, dimension, dimension, 
                             0.5f, 0.5f, 
                             dimension - 0.5f, 0.5f, 
                             dimension - 0.5f, dimension - 0.5f, 
                             0.5f, dimension - 0.5f, 
                             topRightCorner.getX(), topRightCorner.getY(), 
                             topLeftCorner.getX() , topLeftCorner.getY(), 
                             bottomLeftCorner.getX(), bottomLeftCorner.getY(), 
                             bottomRightCorner.getX(), bottomRightCorner.getY());

        // foundPoints is passed in its unrotated order, together with the decoded counts.
        return new DetectionResult(bits, foundPoints,
                                   this.compact,
                                   this.dataBlocks, this.dataLayers);
    }
}
