package com.syderix;

import java.lang.reflect.Method;

/**
 * Filters for methods that are annotated.
 */
final class AnnotatedMethodFilter implements AcceptanceFilter
{
    @Override
    public final boolean isAccepted(Object value)
    {
        // Value must be a Method; anything else throws ClassCastException.
        return ((Method)value).getAnnotation(FieldOptions.class) != null;
    }
}
