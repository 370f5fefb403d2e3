/*
 * Walks every node of a property graph depth first, using an explicit stack, and starts a new walk
 * from each node the graph's iterator yields. hasNext advances the walk until an item lands in
 * upcoming. While upcoming is set, further calls return true without advancing.
 */
package com.syderix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

final class TreeIterator extends OneShotIterator {

  private PropertyGraph graph;
  private Iterator pendingIterator;

  private Stack stack;
  private Set visited;

  private BranchPair node;

  private PointPair current;

  TreeIterator(final PropertyGraph graph) {
    pendingIterator = graph.nodeIterator();
    stack = new Stack();
    visited = new HashSet(graph.nodeCount());
    this.graph = graph;
  }

  @Override
  public final boolean hasNext() {

    while (upcoming == null && (pendingIterator.hasNext() || !stack.isEmpty())) {

      if (stack.isEmpty()) {
        // The start pair is marked last when no further start nodes remain.
        stack.add(new PointPair(null, pendingIterator.next(), !pendingIterator.hasNext()));
      }
      else {
        current = (PointPair) stack.pop();

        if (current.isVisited()) {
          node = (BranchPair) current;
          if (node.hasChildren()) {
            stack.push(node);
            stack.push(new PointPair(node.second, node.getNext(), !node.hasChildren()));
          }
          else {
            upcoming = node;
          }
        }
        else {
          // The visited set lets each node be expanded at most once, even when it is reached from
          // several neighbours or start points.
          if (!visited.contains(current.second)) {
            visited.add(current.second);
            node = new BranchPair(current.first, current.second, graph.getNode(current.second).neighbors(), current.last);
            stack.push(node);
            if (!node.hasChildren()) {
              upcoming = new PointPair(current.second, null, true);
            }
          }
        }
      }
    }

    return upcoming != null;
  }

}
