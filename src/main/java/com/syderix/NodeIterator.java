package com.syderix;

/**
 * Iterates over the children of a {@link PropertyNode}.
 */
final class NodeIterator extends ReadOnlyIterator<PropertyNode> {

	private PropertyNode node;

	private int index;

	NodeIterator(PropertyNode node) {
		this.node = node;
	}

	@Override
	public final boolean hasNext() {
		return index < node.size();
	}

	@Override
	public final PropertyNode next() {
		return node.getChild(index++);
	}
}
