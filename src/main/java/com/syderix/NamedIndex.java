/*
 * Value holder that carries a name and an optional integer index: the two-argument constructor
 * marks it as unindexed with index 0, while the three-argument one marks it as indexed.
 */
package com.syderix;

final class NamedIndex extends ValueHolder {

	private final String name;
	private final boolean indexed;
	private final int index;

	NamedIndex(int cardinality, String name) {
		super(cardinality);
		this.name = name;
		this.indexed = false;
		this.index = 0;
	}

	NamedIndex(int cardinality, String name, int index) {
		super(cardinality);
		this.indexed = true;
		this.index = index;
		this.name = name;
	}

	final String getName() {
		return name;
	}

	final boolean isIndexed() {
		return indexed;
	}

	final int getIndex() {
		return index;
	}
}
