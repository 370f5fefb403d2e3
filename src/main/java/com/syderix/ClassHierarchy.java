/*
 * Iterable over classes starting from one class; each iterator gets a fresh stack holding that
 * class, given to HierarchyIterator.
 */
package com.syderix;

import java.util.Iterator;
import java.util.Stack;

final class ClassHierarchy implements Iterable<Class>
{
    private Class start;

    ClassHierarchy(Class start) {
        this.start = start;
    }
    
    @Override
    public final Iterator<Class> iterator() {
        Stack<Class> pending = new Stack<Class>();

        pending.add(this.start);
        return new HierarchyIterator(this,pending);
    }
}
