/*
 * A value key made of a class and an ordered array of path segments; two keys are equal when their
 * classes are equal and their segments match element by element.
 */
package com.syderix;

import java.util.Arrays;
import java.util.List;

public final class TypeKey<TYPE> {
    private Class<TYPE> type;
    private PathSegment[] formats;

    public TypeKey(Class<TYPE> type, List<PathSegment> formatList) {
        // toArray copies the list, so later changes to the list don't reach the key.
        this(type, formatList.toArray(new PathSegment[formatList.size()]));
    }

    public TypeKey(Class<TYPE> type, PathSegment... formats) {
        this.type = type;
        this.formats = formats;
    }

    public final boolean equals(Object o) {
        boolean b;
        if (this == o) {
            b = true;

        } else if (o == null || getClass() != o.getClass()) {
            b = false;

        } else {
            TypeKey typeKey = (TypeKey) o;

            return (type != null ? type.equals(typeKey.type) : typeKey.type == null) && Arrays.equals(formats, typeKey.formats);
        }
        return b;
    }

    public final int hashCode() {
        // Hashes the class alone, so keys that differ only in segments share a hash but stay
        // unequal.
        return type != null ? type.hashCode() : 0;
    }

    public final String toString() {
        // A null type throws NullPointerException here.
        return type.toString() + "." + Arrays.toString(formats);
    }
}
