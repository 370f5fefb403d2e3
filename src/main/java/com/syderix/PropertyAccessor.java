/*
 * Describes a bean getter or setter. It stores the property's type, name, generic type and
 * declaring class, and derives the method name and parameter types from the getter flag.
 */
package com.syderix;

import java.lang.reflect.Type;

public final class PropertyAccessor {
    private TypeSpec propertyType;
    private Type genericType;
    private String methodName;
    private Class[] parameterTypes;
    private String propertyName;
    private Class ownerClass;

    public PropertyAccessor(boolean getter, Class declaring, Class propertyType, String name, Type genericType) {
        this.propertyType = TypeSpec.of(propertyType);
        this.propertyName = name;
        this.genericType = genericType;
        // Upper-cases the first letter: a getter for "count" becomes getCount, and a setter
        // becomes setCount with the property type as its only parameter. An empty name makes
        // charAt(0) throw.
        StringBuilder capitalized = new StringBuilder().append(Character.toUpperCase(name.charAt(0))).append(name.substring(1));
        this.methodName = getter ? "get" + capitalized : "set" + capitalized;
        this.parameterTypes = getter ? ReflectionFacade.knownClasses : new Class[]{propertyType};
        this.ownerClass = declaring;
    }

    public final String getMethodName() {
        return this.methodName;
    }

    public final Class[] getParameterTypes() {
        return this.parameterTypes;
    }

    public final String getPropertyName() {
        return this.propertyName;
    }

    public final TypeSpec getPropertyType() {
        return this.propertyType;
    }

    public final Class getOwnerClass() {
        return this.ownerClass;
    }

    public final Type getGenericType() {
        return this.genericType;
    }
}
