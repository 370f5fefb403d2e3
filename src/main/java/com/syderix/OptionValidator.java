package com.syderix;

/**
 * Checks the value of a {@link BaseOption}.
 */
public interface OptionValidator {
}
