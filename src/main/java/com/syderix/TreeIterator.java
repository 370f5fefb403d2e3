package com.syderix;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;

/**
 * Depth-first walk that starts again from the next graph node whenever the stack empties. The
 * visited set keeps each node from being expanded twice.
 */
final class TreeIterator extends OneShotIterator {

  private PropertyGraph graph;
  private Iterator pendingIterator;

  private Stack stack;
  private Set visited;

  private BranchPair node;

  private PointPair current2;

  TreeIterator(final PropertyGraph g) {
    pendingIterator = g.nodeIterator();
    stack = new Stack();
    visited = new HashSet(g.nodeCount());
    this.graph = g;
  }

  @Override
  public final boolean hasNext() {

    while (upcoming == null && (pendingIterator.hasNext() || !stack.isEmpty())) {

      if (stack.isEmpty()) {
        // The last flag records whether this start node was the final one.
        stack.add(new PointPair(null, pendingIterator.next(), !pendingIterator.hasNext()));
      }
      else {
        current2 = (PointPair) stack.pop();

        if (current2.isVisited()) {
          node = (BranchPair) current2;
          if (node.hasChildren()) {
            stack.push(node);
            stack.push(new PointPair(node.second, node.getNext(), !node.hasChildren()));
          }
          else {
            // A branch is emitted only once it has no children left, so it comes after them.
            upcoming = node;
          }
        }
        else {
          if (!visited.contains(current2.second)) {
            visited.add(current2.second);
            node = new BranchPair(current2.first, current2.second, graph.getNode(current2.second).neighbors(), current2.last);
            stack.push(node);
            if (!node.hasChildren()) {
              // A node with no neighbours is emitted immediately as a leaf pair.
              upcoming = new PointPair(current2.second, null, true);
            }
          }
        }
      }
    }

    return upcoming != null;
  }

}
