package com.syderix;

/**
 * Marker class for validators.
 */
public abstract class DefaultMarker implements Validator
{
    /**
     * Never instantiated; used only as a class value, such as the FieldBinding validator default.
     */
    private DefaultMarker()
    {
    }
}
