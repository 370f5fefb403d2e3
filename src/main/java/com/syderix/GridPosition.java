package com.syderix;

/**
 * A part of an {@link ElementGroup}.
 */
final class GridPosition {
}
