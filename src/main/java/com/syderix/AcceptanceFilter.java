/*
 * Single-method filter for items of type E, with three shared instances created when the interface
 * initializes.
 */
package com.syderix;

public interface AcceptanceFilter<E> {
    public static final AcceptanceFilter ACCEPT_ALL = new AcceptAllFilter();
    public static final AcceptanceFilter ACCEPT_NONE = new AcceptNoneFilter();
    public static final AcceptanceFilter ACCEPT_VALID = new AcceptValidFilter();

    boolean isAccepted(E e);
}
