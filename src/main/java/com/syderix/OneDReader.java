package com.syderix;

import java.util.Hashtable;

/**
 * <p>Base of the one-dimensional readers: scans rows of the image, from the middle outwards, and
 * hands each one to {@link #decodeRow}, left to right and then right to left.</p>
 */
public abstract class OneDReader implements Reader
{

    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException
    {
        return decode(image, null);
    }

    public Result decode(BinaryBitmap image, Hashtable hints) throws NotFoundException, FormatException
    {
        int width = image.getWidth();
        int height = image.getHeight();
        BitArray row = null;

        int middle = height >> 1;
        // About 32 rows over the height: the middle one, then one above, one below, further out.
        int rowStep = Math.max(1, height >> 5);
        int maxLines = height / rowStep + 1;
        for (int x = 0; x < maxLines; x++)
            {
                int stepsAway = (x + 1) >> 1;
                boolean above = (x & 0x01) == 0;
                int rowNumber = middle + rowStep * (above ? stepsAway : -stepsAway);
                if (rowNumber < 0 || rowNumber >= height)
                    {
                        continue;
                    }

                try
                    {
                        row = image.getBlackRow(rowNumber, row);
                    }
                catch (NotFoundException nfe)
                    {
                        continue;
                    }

                for (int attempt = 0; attempt < 2; attempt++)
                    {
                        if (attempt == 1)
                            {
                                // The second attempt reads the row mirrored, for a code upside down.
                                row.reverse();
                            }
                        try
                            {
                                Result result = decodeRow(rowNumber, row, hints);
                                if (attempt == 1)
                                    {
                                        // Maps the points back onto the unreversed row.
                                        PositionedPoint[] points = result.getResultPoints();
                                        if (points != null)
                                            {
                                                for (int i = 0; i < points.length; i++)
                                                    {
                                                        points[i] = new PositionedPoint(width - points[i].getX() - 1,
                                                                                        points[i].getY());
                                                    }
                                            }
                                    }
                                return result;
                            }
                        catch (LightweightException re)
                            {
                                // try the other direction, then the next row
                            }
                    }
            }
        throw NotFoundException.getInstance();
    }

    public void reset()
    {
        // nothing to reset
    }

    /**
     * Fills counters with the widths of the runs of alternating colour that start at start. The
     * last run may end at the end of the row.
     *
     * @throws NotFoundException if the row ends before all counters are filled
     */
    protected static void recordPattern(BitArray row, int start, int[] counters) throws NotFoundException
    {
        int numCounters = counters.length;
        for (int i = 0; i < numCounters; i++)
            {
                counters[i] = 0;
            }
        int end = row.size;
        if (start >= end)
            {
                throw NotFoundException.getInstance();
            }
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end)
            {
                if (row.get(i) ^ isWhite)
                    {
                        counters[counterPosition]++;
                    }
                else
                    {
                        counterPosition++;
                        if (counterPosition == numCounters)
                            {
                                break;
                            }
                        counters[counterPosition] = 1;
                        isWhite = !isWhite;
                    }
                i++;
            }
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end)))
            {
                throw NotFoundException.getInstance();
            }
    }

    /**
     * Compares observed run widths with a pattern of module widths, both scaled to the same total.
     * Values are in 1/256 of a module, so 107 stands for 0.42.
     *
     * @param maxIndividualVariance the most one run may differ from its pattern width
     * @return the average difference per pixel, or Integer.MAX_VALUE when a run differs more than
     *         allowed or there are fewer pixels than modules
     */
    protected static int patternMatchVariance(int[] counters, int[] pattern, int maxIndividualVariance)
    {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++)
            {
                total += counters[i];
                patternLength += pattern[i];
            }
        if (total < patternLength)
            {
                return Integer.MAX_VALUE;
            }
        // Width of one module in pixels, times 256.
        int unitBarWidth = (total << 8) / patternLength;
        maxIndividualVariance = (maxIndividualVariance * unitBarWidth) >> 8;

        int totalVariance = 0;
        for (int x = 0; x < numCounters; x++)
            {
                int counter = counters[x] << 8;
                int scaledPattern = pattern[x] * unitBarWidth;
                int variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
                if (variance > maxIndividualVariance)
                    {
                        return Integer.MAX_VALUE;
                    }
                totalVariance += variance;
            }
        return totalVariance / total;
    }

    /**
     * Attempts to decode a one-dimensional barcode given a single row of an image.
     *
     * @param rowNumber row number from top of the row
     * @param row       the black/white pixel data of the row
     * @param hints     decode hints, may be null
     * @return {@link Result} containing the text and the start/end of the barcode
     */
    public abstract Result decodeRow(int rowNumber, BitArray row, Hashtable hints)
            throws NotFoundException, ChecksumException, FormatException;

}
