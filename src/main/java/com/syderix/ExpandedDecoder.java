package com.syderix;

/**
 * A GS1 decoder whose field ends in a weight: the subclass names the weight's application
 * identifier and corrects the value.
 */
abstract class ExpandedDecoder extends Ai01Decoder {

    ExpandedDecoder(BitArray row) {
        super(row);
    }

    /**
     * Appends the weight's identifier, then the weight read from size bits at pos, as six digits.
     */
    protected final void appendWeight(StringBuffer buf, int pos, int size) {
        int originalWeight = generalDecoder.extractNumericValue(pos, size);
        appendWeightCode(buf, originalWeight);
        int weight = adjustWeight(originalWeight);
        for (int divisor = 100000; divisor > 1 && weight / divisor == 0; divisor /= 10) {
            buf.append('0');
        }
        buf.append(weight);
    }

    protected abstract int adjustWeight(int weight);

    protected abstract void appendWeightCode(StringBuffer buf, int weight);
}
