package com.syderix;

import java.util.Iterator;

/**
 * A pair whose second point has been expanded: its neighbours are handed out one at a time.
 */
final class BranchPair<POINT> extends PointPair<POINT> {

	private Iterator<POINT> neighbours;

	BranchPair(POINT first, POINT second, Iterator<POINT> neighbours, boolean last) {
		super(first, second, last);
		this.neighbours = neighbours;
	}

	@Override
	protected final boolean isVisited() {
		return true;
	}

	@Override
	protected final boolean hasChildren() {
		return neighbours.hasNext();
	}

	@Override
	protected final POINT getNext() {
		return neighbours.next();
	}
}
