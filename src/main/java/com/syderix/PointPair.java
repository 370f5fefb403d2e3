/*
 * Immutable pair of points with a flag marking the last pair. The base hasChildren and getNext
 * throw SkipException, and visited starts false.
 */
package com.syderix;

public class PointPair<POINT> {
		public final POINT first;
		public final POINT second;
		public final boolean last;
		
		private boolean visited;
		
		public PointPair(POINT first, POINT second, boolean last) {
			this.first = first;
			this.second = second;
			this.last = last;
			this.visited = false;
		}
		
		protected boolean isVisited() {
			return visited;
		}

		protected boolean hasChildren() {
			throw new SkipException();
		}
		
		protected POINT getNext() {
			throw new SkipException();
		}
	}
