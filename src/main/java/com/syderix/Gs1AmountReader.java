package com.syderix;

final class Gs1AmountReader extends Gs1CheckWriter {

    /**
     * Constructor.
     * @param row
     */
    Gs1AmountReader(final BitArray row) {
        super(row);
    }

    /**
     * @throws NotFoundException if fewer than 48 bits are available
     */
    @Override
    public final String decode() throws NotFoundException {
        // Only rows shorter than 48 bits are rejected; longer rows are accepted.
        if (this.row.size < 48) {
            throw NotFoundException.getInstance();
        } else {
            final StringBuffer sb = new StringBuffer();

            this.appendGtin(sb, 8);

            int lastAdd = this.fieldDecoder.readNumber(48, 2);
            // The number follows "(392" directly, e.g. 1 yields "(3921)".
            sb.append("(392").append(lastAdd).append(')');

            // Fields decoded from position 50 onward follow the identifier.
            sb.append(this.fieldDecoder.decodeFields(50, null).getText());
            return sb.toString();
        }
    }
}
