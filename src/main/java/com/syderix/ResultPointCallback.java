package com.syderix;

/**
 * Told about each point a reader finds while it is still searching.
 */
public interface ResultPointCallback {

	void foundPossibleResultPoint(PositionedPoint point);
}
