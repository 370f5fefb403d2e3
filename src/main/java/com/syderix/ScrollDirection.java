package com.syderix;

/**
 * The directions in which a field's container scrolls.
 */
public enum ScrollDirection {
	NONE, HORIZONTAL, VERTICAL, BOTH
}
