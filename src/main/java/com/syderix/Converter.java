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
}
