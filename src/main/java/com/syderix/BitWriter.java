package com.syderix;

/**
 * Root of the decoders of a GS1 (RSS Expanded) information field: holds the field's bits and the
 * general-purpose decoder that reads numbers and characters from them. Subclasses give the text
 * through decode() or decodeInformation(), which are the same operation.
 */
abstract class BitWriter {

    /**
     * The information bits; {@link #information} is the same array.
     */
    protected final BitArray row;
    protected final BitArray information;

    /**
     * The general-purpose decoder over the bits; {@link #generalDecoder} and {@link #decoder} are
     * the same object.
     */
    protected final Gs1FieldDecoder fieldDecoder;
    protected final Gs1FieldDecoder generalDecoder;
    protected final Gs1FieldDecoder decoder;

    BitWriter(BitArray information) {
        this.row = information;
        this.information = information;
        this.fieldDecoder = new Gs1FieldDecoder(information);
        this.generalDecoder = this.fieldDecoder;
        this.decoder = this.fieldDecoder;
    }

    /**
     * The decoded text, with each application identifier in parentheses. Subclasses override this
     * or {@link #decodeInformation()}.
     */
    public String decode() throws NotFoundException {
        return decodeInformation();
    }

    public String decodeInformation() throws NotFoundException {
        return decode();
    }
}
