package com.syderix;

/**
 * A converter.
 */
public interface Converter<A, B>
{
    /**
     * Convert from B to A.
     *
     * @param value .
     * @return converted value.
     */
    A toA(B value);
    /**
     * Convert from A to B.
     *
     * @param value .
     * @return converted value.
     */
    B toB(A value);

    /**
     * The type of the converted values.
     */
    Class getType();

    boolean isNullable();

    /**
     * Converts a stored value to the form it is shown in.
     */
    Object convert(Object value);

    /**
     * Converts a shown value back to the stored form.
     */
    Object revert(Object value);
}
