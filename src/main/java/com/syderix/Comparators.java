package com.syderix;

import java.util.Comparator;

/**
 * Shared comparators.
 */
final class Comparators {

	/**
	 * Orders list entries by key.
	 */
	static final Comparator<ListEntry> DEFAULT = new Comparator<ListEntry>() {
		@Override
		public int compare(ListEntry a, ListEntry b) {
			return a.getKey().compareTo(b.getKey());
		}
	};

	private Comparators() {
	}
}
