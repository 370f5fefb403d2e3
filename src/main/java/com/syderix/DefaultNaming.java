package com.syderix;

/**
 * The naming strategy used by default.
 */
final class DefaultNaming implements NamingStrategy {
}
