/*
 * Abstract base holding one int fixed at construction, which only subclasses in this package can
 * create.
 */
package com.syderix;

public abstract class Dimensioned {

    private final int value;

    /**
     * Constructor.
     *
     * @param value
     */
    Dimensioned(
            final int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

}
