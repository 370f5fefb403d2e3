package com.syderix;

import java.util.Iterator;

/**
 * Supplies items and tells how far each is excluded (0 or less: included).
 */
interface ItemSource {

	Iterator itemIterator();

	int exclusionLevel(Object item);
}
