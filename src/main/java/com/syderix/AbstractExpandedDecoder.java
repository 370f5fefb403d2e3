package com.syderix;

/**
 * Root of the decoders of a GS1 (RSS Expanded) information field: holds the field's bits and the
 * general-purpose decoder that reads numbers and characters from them.
 */
abstract class AbstractExpandedDecoder {

    protected final BitArray information;

    protected final Gs1FieldDecoder generalDecoder;

    AbstractExpandedDecoder(BitArray information) {
        this.information = information;
        this.generalDecoder = new Gs1FieldDecoder(information);
    }

    /**
     * The decoded text, with each application identifier in parentheses.
     */
    public abstract String decode() throws NotFoundException;
}
