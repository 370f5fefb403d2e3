package com.syderix;

import java.util.Iterator;
import java.util.List;

/**
 * The nodes of a cycle in a graph, in edge order.
 */
final class Cycle<N> implements Iterable<N> {

	private List<N> nodes;

	Cycle(List<N> nodes) {
		this.nodes = nodes;
	}

	@Override
	public final Iterator<N> iterator() {
		return nodes.iterator();
	}

	@Override
	public final String toString() {
		return nodes.toString();
	}
}
