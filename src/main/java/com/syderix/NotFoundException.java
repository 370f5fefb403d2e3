package com.syderix;

/**
 * <p>Thrown when a barcode was not found in the image.</p>
 */
public final class NotFoundException extends LightweightException
{

    /**
     * One shared instance; getInstance never creates a new exception.
     */
    private static final NotFoundException INSTANCE = new NotFoundException();

    private NotFoundException()
    {
    }

    public static NotFoundException getInstance()
    {
        return INSTANCE;
    }
}
