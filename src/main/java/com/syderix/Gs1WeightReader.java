/*
 * Supplies the weight hooks for the 60-bit digit reader: a weight of 10000 or more selects (3203)
 * and is reduced by 10000, and a smaller one uses (3202).
 */
package com.syderix;

final class Gs1WeightReader extends AbstractDigitReader {

    /**
     * Constructor.
     *
     * @param row
     */
    Gs1WeightReader(final BitArray row) {
        super(row);
    }

    @Override
    protected final int adjustWeight(final int weight) {
        // For example, 12345 becomes 2345 under (3203), while 9999 stays as is under (3202).
        return weight < 10000 ? weight : weight - 10000;
    }

    @Override
    protected final void appendWeightCode(final StringBuffer buf, final int weight) {
        if (weight < 10000) {
            buf.append("(3202)");
        } else {
            buf.append("(3203)");
        }
    }
}
