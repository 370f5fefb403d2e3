package com.syderix;

/**
 * An item with a rank.
 */
interface RankedItem {

	int getValue();
}
