/*
 * Shared base for one-dimensional row decoders: fixed-size scratch arrays for bar and space
 * widths, plus static helpers that subclasses call while matching. The helpers match widths
 * against candidate patterns, adjust one width count by its error, and screen groups of four
 * widths by ratio.
 */
package com.syderix;

public abstract class AbstractRowDecoder extends OneDReader {
    protected final int[] counters = new int[4];
    protected final float[] fractionSums = new float[4];
    protected final float[] fractions = new float[4];
    protected final int[] patternBuffer = new int[8];
    /**
     * Field initializers run in declaration order, so patternBuffer already exists here, and both
     * half-size arrays get four slots.
     */
    protected final int[] startCounters = new int[(this.patternBuffer.length / 2)];
    protected final int[] endCounters = new int[(this.patternBuffer.length / 2)];

    protected AbstractRowDecoder() {
    }

    protected static int sum(int[] values) {
        int total = 0;
        for (int value : values) {
            total += value;
        }
        return total;
    }

    /**
     * The first pattern scoring under 51 wins, so list order settles ties; no match throws
     * NotFoundException.
     */
    protected static int findBestPattern(int[] shiftCounters, int[][] patterns) throws NotFoundException {
        for (int i = 0; i < patterns.length; i++) {
            if (patternMatchVariance(shiftCounters, patterns[i], 102) < 51) {
                return i;
            }
        }
        throw NotFoundException.getInstance();
    }

    /**
     * Ties go to the lowest index because only a strictly larger error moves it; decrementMinIndex
     * picks the same way.
     */
    protected static void incrementMaxIndex(int[] values, float[] errors) {
        int index = 0;
        float biggest = errors[0];
        for (int i = 1; i < values.length; i++) {
            if (errors[i] > biggest) {
                biggest = errors[i];
                index = i;
            }
        }
        values[index] = values[index] + 1;
    }

    protected static void decrementMinIndex(int[] values, float[] errors) {
        float smallest = errors[0];
        int index = 0;
        for (int i = 1; i < values.length; i++) {
            if (errors[i] < smallest) {
                smallest = errors[i];
                index = i;
            }
        }
        values[index] = values[index] - 1;
    }

    protected static boolean isValidRatio(int[] values) {
        int firstTwoSum = values[0] + values[1];
        // Example: {4,4,1,1} gives 8/10 = 0.8, inside the range, and max 4 < 10 × min 1, so true.
        // All zeros give NaN, which passes the range test but fails the last one.
        float ratio = ((float) firstTwoSum) / ((float) (firstTwoSum + values[2] + values[3]));
        if (ratio < 0.7916667f || ratio > 0.89285713f) {
            return false;
        }
        int maxValue = Integer.MIN_VALUE;
        int minValue = Integer.MAX_VALUE;
        for (int value : values) {
            if (value > maxValue) {
                maxValue = value;
            }
            if (value < minValue) {
                minValue = value;
            }
        }
        return maxValue < minValue * 10;
    }
}
