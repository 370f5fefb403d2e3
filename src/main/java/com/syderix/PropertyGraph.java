package com.syderix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph whose nodes carry data of type L and whose edges carry data of type B.
 */
final class PropertyGraph<N, L, B> {

	private Map<N, Node> nodes = new LinkedHashMap<N, Node>();

	final class Node {

		private L data;

		private Map<N, B> edges = new LinkedHashMap<N, B>();

		final Iterator<N> neighbors() {
			return edges.keySet().iterator();
		}
	}

	final boolean hasNode(N node) {
		return nodes.containsKey(node);
	}

	/**
	 * Adds the node, or gives an existing node its data.
	 */
	final void addNode(N node, L data) {
		getOrAdd(node).data = data;
	}

	final void addEdge(N from, N to, B data) {
		getOrAdd(to);
		getOrAdd(from).edges.put(to, data);
	}

	private Node getOrAdd(N node) {
		Node result = nodes.get(node);
		if (result == null) {
			result = new Node();
			nodes.put(node, result);
		}
		return result;
	}

	final Node getNode(Object node) {
		return nodes.get(node);
	}

	final Iterator<N> nodeIterator() {
		return nodes.keySet().iterator();
	}

	final int nodeCount() {
		return nodes.size();
	}

	final int getEdgeCount(N node) {
		return nodes.get(node).edges.size();
	}

	final L getList(N node) {
		return nodes.get(node).data;
	}

	/**
	 * The data of the edge, or null when there is no such edge.
	 */
	final B getBucket(N from, N to) {
		Node node = nodes.get(from);
		return node == null ? null : node.edges.get(to);
	}

	final Iterable<N> neighbors(N node) {
		return nodes.get(node).edges.keySet();
	}

	/**
	 * Depth first, each edge target before its owner.
	 */
	final Iterator<PointPair<N>> pairs() {
		return new TreeIterator(this);
	}

	/**
	 * The cycles met by a depth-first walk: the nodes from the one closing the cycle round to it
	 * again; a node with an edge to itself gives a one-node cycle.
	 */
	final Set<Cycle<N>> getCycles() {
		Set<Cycle<N>> cycles = new LinkedHashSet<Cycle<N>>();
		Set<N> done = new HashSet<N>();
		for (N start : nodes.keySet()) {
			findCycles(start, new ArrayList<N>(), done, cycles);
		}
		return cycles;
	}

	private void findCycles(N node, List<N> stack, Set<N> done, Set<Cycle<N>> cycles) {
		if (done.contains(node)) {
			return;
		}
		int index = stack.indexOf(node);
		if (index >= 0) {
			List<N> cycle = new ArrayList<N>(stack.subList(index, stack.size()));
			if (cycle.size() > 1) {
				cycle.add(node);
			}
			cycles.add(new Cycle<N>(cycle));
			return;
		}
		stack.add(node);
		for (N next : nodes.get(node).edges.keySet()) {
			findCycles(next, stack, done, cycles);
		}
		stack.remove(stack.size() - 1);
		done.add(node);
	}
}
