package com.syderix;

public abstract class LightweightException extends Exception {

    /**
     * Constructor.
     */
    LightweightException() {
        super();
    }

    /**
     * Skips capturing the stack trace.
     *
     * @see Throwable#fillInStackTrace()
     */
    @Override
    public final Throwable fillInStackTrace() {
        // No stack trace is captured, so construction skips that cost.
        return null;
    }

}
