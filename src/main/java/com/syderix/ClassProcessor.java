package com.syderix;

/**
 * Adds properties of its own to a class's mapping.
 */
interface ClassProcessor {

	void process(Predicate<PathSegment> collector);
}
