/*
 * Builds the decoded text for a row whose information holds exactly 60 bits, appending the GTIN
 * part and then the weight part, in that order.
 */
package com.syderix;

abstract class AbstractDigitReader extends ExpandedDecoder {

    AbstractDigitReader(final BitArray row) {
        super(row);
    }

    /**
     * Expects exactly 60 bits of data.
     */
    @Override
    public final String decode() throws NotFoundException {
        // Any other size, shorter or longer, fails with the shared NotFoundException instance, so
        // no partial text is returned.
        if (this.information.size != 60) {
            throw NotFoundException.getInstance();
        } else {
            final StringBuffer sb = new StringBuffer();

            this.appendGtin(sb, 5);
            this.appendWeight(sb, 45, 15);

            return sb.toString();
        }
    }
}
