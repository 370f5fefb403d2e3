/*
 * Static entry points for reflection work. Most methods first call checkInit, which throws unless
 * Registry holds a reflection implementation. They then delegate to that implementation, or to
 * TypeResolver in the case of arrayType. isBoxable, isCollection, isMap, isList and isSet need no
 * initialisation. They compare exact classes only, so a subclass or other implementation such as
 * LinkedList is not recognized.
 */
package com.syderix;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * SPI for reflection.
 */
public abstract class ReflectionFacade
{
    public static Class[] knownClasses = new Class[0];
    public static final Object PARSING_ERROR = "Parsing error";

    /**
     * Returns the length of an array.
     *
     * @param array The array.
     */
    public static int getArrayLength(Object array)
    {
        // Throws "Call init() first." when no reflection implementation is registered, before the
        // delegate is looked up.
        checkInit();
        return Registry.getInstance().getReflection().getArrayLength(array);
    }

    /**
     * Resolves a class for the given base type and number through the type resolver.
     *
     * @param itemClass  .
     * @param dimensions .
     */
    public static Class arrayType(Class<? extends BaseType> itemClass, int dimensions)
    {
        checkInit();
        // Delegates to TypeResolver rather than the registry, yet still requires the registry to
        // be initialised.
        return TypeResolver.resolveClass(itemClass, dimensions);
    }

    /**
     * Returns the class object.
     *
     * @param className The class name.
     * @return the class object.
     */
    public static Class forName(String className)
    {
        checkInit();
        return Registry.getInstance().getReflection().loadClass(className);
    }

    public static <X> X getArrayElement(Object array, int index)
    {
        checkInit();
        // Unchecked cast: X is inferred at the call site, so a wrong type fails with
        // ClassCastException only where the result is used.
        return (X) Registry.getInstance().getReflection().getArrayElement(array, index);
    }

    public static Object parse(String value, Class type)
    {
        checkInit();
        return Registry.getInstance().getReflection().parseValue(value, type);
    }

    /**
     * Shared guard for every registry-backed method; Registry.getInstance().getReflection() is
     * looked up again by each caller after this check.
     */
    private static void checkInit()
    {
        if (Registry.getInstance().getReflection() == null)
            {
                throw new RuntimeException("Call init() first.");
            }
    }

    public static void setArrayElement(Object array, int index, Object value)
    {
        checkInit();
        Registry.getInstance().getReflection().setArrayElement(array, index, value);
    }

    /**
     * Accepts exactly the eight primitive types and their eight wrapper classes; e.g. int.class
     * and Integer.class give true, String.class false.
     */
    public static boolean isBoxable(Class type)
    {
        boolean result = false;

        if (
                type.equals(boolean.class)
                        || type.equals(char.class)
                        || type.equals(byte.class)
                        || type.equals(short.class)
                        || type.equals(int.class)
                        || type.equals(long.class)
                        || type.equals(float.class)
                        || type.equals(double.class)
                )
            {
                result = true;
            }

        // The wrappers are checked even when a primitive already matched; the OR keeps an earlier
        // true.
        result = result
                || type.equals(Boolean.class)
                || type.equals(Character.class)
                || type.equals(Byte.class)
                || type.equals(Short.class)
                || type.equals(Integer.class)
                || type.equals(Long.class)
                || type.equals(Float.class)
                || type.equals(Double.class)
        ;

        return result;
    }

    /**
     * Checks if one class can be assigned from another one.
     *
     * @param myButtonClass .
     * @param actionClass   .
     */
    public static boolean isAssignable(Class myButtonClass, Class actionClass)
    {
        checkInit();
        // Both classes are passed through in the same order, so which direction is tested depends
        // on the registered implementation.
        return Registry.getInstance().getReflection().isAssignable(myButtonClass, actionClass);
    }

    /**
     * Returns the name of the given class.
     *
     * @param connection The class.
     * @return the name.
     */
    public static String nameOf(Class connection)
    {
        checkInit();
        return Registry.getInstance().getReflection().getSimpleName(connection);
    }

    public static <A extends Annotation> A getAnnotationOf(Class type, Class<? extends A> aClass)
    {
        checkInit();
        return Registry.getInstance().getReflection().getAnnotation(type, aClass);
    }

    public static boolean isKnown(Class field)
    {
        checkInit();
        // What counts as known is decided by the registered implementation's isSimpleType.
        return Registry.getInstance().getReflection().isSimpleType(field);
    }

    /**
     * Exact matches on Collection, Set, HashSet and TreeSet, plus whatever isList accepts; e.g.
     * LinkedHashSet gives false.
     */
    public static boolean isCollection(Class type)
    {
        return
                type.equals(Collection.class)
                        || type.equals(Set.class)
                        || type.equals(HashSet.class)
                        || type.equals(TreeSet.class)
                        || isList(type);
    }

    /**
     * Exact matches only; e.g. LinkedHashMap gives false.
     */
    public static boolean isMap(Class type)
    {
        return
                type.equals(Map.class)
                        || type.equals(SortedMap.class)
                        || type.equals(HashMap.class)
                        || type.equals(TreeMap.class);
    }

    /**
     * Only List and ArrayList themselves; e.g. LinkedList gives false.
     */
    public static boolean isList(Class type)
    {
        return
                type.equals(List.class)
                        || type.equals(ArrayList.class);
    }

    /**
     * Exact matches on Set, HashSet, TreeSet and SortedSet; e.g. LinkedHashSet gives false.
     */
    public static boolean isSet(Class type)
    {
        return
                type.equals(Set.class)
                        || type.equals(HashSet.class)
                        || type.equals(TreeSet.class)
                        || type.equals(SortedSet.class);
    }

}
