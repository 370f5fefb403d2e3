package com.syderix;

/**
 * Where a field is placed inside its container.
 */
public enum Alignment {
	LEFT, TOP
}
