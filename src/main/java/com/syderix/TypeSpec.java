/*
 * Describes a possibly generic type as a class with nested TypeSpec parameters, built through of;
 * equality compares the class and, through Arrays.equals, each parameter in turn.
 */
package com.syderix;

import java.util.Arrays;

public final class TypeSpec {
    private Class type;
    private TypeSpec[] params;

    private TypeSpec(Class type, TypeSpec... params) {
        this.type = type;
        this.params = params;
    }

    public static TypeSpec of(Class type, TypeSpec... params) {
        return new TypeSpec(type, params);
    }

    public final Class getType() {
        return type;
    }

    public final boolean equals(Object o) {
        boolean b;
        if (this == o) {
            b = true;

        } else if (o == null || getClass() != o.getClass()) {
            b = false;

        } else {
            TypeSpec typeSpec = (TypeSpec) o;

            return (type != null ? type.equals(typeSpec.type) : typeSpec.type == null) && Arrays.equals(params, typeSpec.params);
        }
        return b;
    }

    public final int hashCode() {
        // Hashes the class alone, so specs for List of String and List of Integer share a hash but
        // stay unequal.
        return type != null ? type.hashCode() : 0;
    }

    public final String toString() {
        // Prints only the class, so specs with different parameters print alike.
        return type.toString();
    }
}
