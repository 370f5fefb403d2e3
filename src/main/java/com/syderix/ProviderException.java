package com.syderix;

/**
 * Thrown when a provider (of pages, models, values) has nothing for what is asked.
 */
public class ProviderException extends RuntimeException {

    public ProviderException() {
        super();
    }

    public ProviderException(String message) {
        super(message);
    }
}
