/*
 * Walks a class's type hierarchy depth-first using the pending stack, which the caller seeds; each
 * popped type pushes its supertypes.
 */
package com.syderix;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Yields a class, then its superclass and interfaces, and theirs in turn.
 */
final class HierarchyIterator extends ReadOnlyIterator<Class> {

	private ClassHierarchy hierarchy;

	private Stack<Class> pending;

	HierarchyIterator(ClassHierarchy hierarchy, Stack<Class> pending) {
		this.hierarchy = hierarchy;
		this.pending = pending;
	}

	@Override
	public final boolean hasNext() {
		return !pending.isEmpty();
	}

	@Override
	public final Class next() {
		if (pending.isEmpty()) {
			throw new NoSuchElementException();
		}
		Class type = pending.pop();
		Class[] interfaces = type.getInterfaces();
		// Interfaces are pushed in reverse and the superclass last, so the superclass chain comes
		// out first, then interfaces in declared order; a type reached twice is yielded twice.
		for (int i = interfaces.length; i-- > 0;) {
			pending.push(interfaces[i]);
		}
		if (type.getSuperclass() != null) {
			pending.push(type.getSuperclass());
		}
		return type;
	}
}
