/*
 * Accepts any non-null value and rejects null.
 */
package com.syderix;

/**
 * Filters non null objects.
 */
final class NonNullFilter implements AcceptanceFilter
{
    @Override
    public final boolean isAccepted(Object value)
    {
        return value != null;
    }
}
