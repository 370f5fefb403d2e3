package com.syderix;

/**
 * Strategy for naming properties.
 */
public interface NamingStrategy {
}
