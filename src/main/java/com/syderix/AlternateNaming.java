package com.syderix;

/**
 * The fallback naming strategy.
 */
final class AlternateNaming implements NamingStrategy {
}
