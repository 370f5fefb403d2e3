package com.syderix;

import java.util.Arrays;

/**
 * An immutable path of segments from a root entity to one of its properties. Two paths are equal
 * when they hold the same segments in the same order.
 *
 * @param <E> the segment type.
 */
public final class PathElements<E extends PathSegment> {

	private final E[] segments;

	public PathElements(E[] segments) {
		this.segments = segments;
	}

	public final boolean isEmpty() {
		return segments.length == 0;
	}

	public final int size() {
		return segments.length;
	}

	public final E last() {
		return segments[segments.length - 1];
	}

	/**
	 * The prefix made of the first p + 1 segments.
	 */
	public final PathElements<E> get(int p) {
		return new PathElements<E>(Arrays.copyOf(segments, p + 1));
	}

	public final PathElements<E> append(E segment) {
		E[] result = Arrays.copyOf(segments, segments.length + 1);
		result[segments.length] = segment;
		return new PathElements<E>(result);
	}

	public final PathElements<E> concat(PathElements<E> other) {
		E[] result = Arrays.copyOf(segments, segments.length
				+ other.segments.length);
		System.arraycopy(other.segments, 0, result, segments.length,
				other.segments.length);
		return new PathElements<E>(result);
	}

	/**
	 * Walks the path from root; a null on the way gives null.
	 */
	public final Object getValue(Object root) {
		Object value = root;
		for (int i = 0; i < segments.length && value != null; i++) {
			value = segments[i].get(value);
		}
		return value;
	}

	/**
	 * Writes value through the last segment into the object the rest of the path leads to.
	 */
	public final void setValue(Object root, Object value) {
		Object owner = root;
		for (int i = 0; i < segments.length - 1; i++) {
			owner = segments[i].get(owner);
		}
		last().set(owner, value);
	}

	/**
	 * True when other starts with this path and is longer.
	 */
	public final boolean isAncestorOf(PathElements other) {
		if (other.segments.length <= segments.length) {
			return false;
		}
		for (int i = 0; i < segments.length; i++) {
			if (!segments[i].equals(other.segments[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean equals(Object other) {
		return (other instanceof PathElements)
				&& Arrays.equals(segments, ((PathElements) other).segments);
	}

	@Override
	public final int hashCode() {
		return Arrays.hashCode(segments);
	}

	/**
	 * The segment names joined by '/', without a leading slash.
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		for (E segment : segments) {
			if (sb.length() > 0) {
				sb.append('/');
			}
			sb.append(segment.getName());
		}
		return sb.toString();
	}
}
