package com.syderix;

/**
 * Predicate.
 *
 * @param <X> The type to check.
 */
public interface Predicate<X>
{
    /**
     * Checks if the given value is accepted.
     *
     * @param value The value.
     * @return true if accepted.
     */
    boolean accept(X value);
}
