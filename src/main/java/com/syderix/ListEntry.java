package com.syderix;

/**
 * An entry of a list, ordered by its key.
 */
interface ListEntry {

	String getKey();
}
