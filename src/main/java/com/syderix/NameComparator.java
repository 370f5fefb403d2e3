/*
 * Sorts path segments by name with String.compareTo, so uppercase precedes lowercase.
 */
package com.syderix;

import java.util.Comparator;

/**
 * Orders segments by name.
 */
final class NameComparator implements Comparator<PathSegment> {

	@Override
	public final int compare(PathSegment a, PathSegment b) {
		return a.getName().compareTo(b.getName());
	}
}
