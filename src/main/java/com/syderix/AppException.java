/*
 * Checked application exception that only forwards to Exception's no-argument and message
 * constructors.
 */
package com.syderix;

public final class AppException extends Exception {

    /**
     * @see Exception#Exception()
     */
    public AppException() {
        super();
    }

    /**
     * @see Exception#Exception(java.lang.String)
     */
    public AppException(final String msg) {
        super(msg);
    }

}
