package com.syderix;

import java.util.Comparator;

/**
 * A comparator of any objects.
 */
interface ObjectComparator extends Comparator<Object> {
}
