/*
 * Exposes one item of a parent node as a path segment: get and set ignore the owner they are given
 * and go through the parent's getItem and setItem at the stored index.
 */
package com.syderix;

/**
 * The step from a 1:N node to its item at an index.
 */
final class ChildFilter extends PathSegment {

	private PropertyNode parent;

	private int index;

	private Cardinality cardinality;

	ChildFilter(PropertyNode parent, int index, PathSegment filter,
			Cardinality cardinality) {
		// The index goes to the superclass as a string, along with the last segment of the
		// parent's path, or null when that path is empty.
		super(parent.getType().getRawClass(), Object.class, null, null, null,
				null, null, null, null, null, null, false, false, String
						.valueOf(index), null, parent.getPath().isEmpty() ? null
						: parent.getPath().last(), null, false);
		this.parent = parent;
		this.index = index;
		this.cardinality = cardinality;
	}

	@Override
	public final boolean isIndexed() {
		return true;
	}

	@Override
	public final Cardinality getCardinality() {
		return cardinality;
	}

	@Override
	public final Object get(Object owner) {
		return parent.getItem(index);
	}

	@Override
	public final void set(Object owner, Object value) {
		parent.setItem(index, value);
	}
}
