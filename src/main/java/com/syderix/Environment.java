package com.syderix;

/**
 * Marker for an environment; it declares no method.
 */
public interface Environment {
}
