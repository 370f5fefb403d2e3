/*
 * Processes reflected methods one at a time and registers each non-static method carrying
 * FieldOptions in a shared map from property name to an AnnotatedProperty. A method is tried first
 * as a getter, then as a setter. The map entry joins a getter and a setter of the same property in
 * whichever order they arrive, after their two annotations pass a consistency check. Any failure
 * is rethrown, wrapped with the method's description.
 */
package com.syderix;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Collects getter and setter accessors of methods annotated with {@link FieldOptions}.
 *
 * @see Processor
 */
final class MethodAnnotationProcessor implements Processor {

    /**
     * Property name to accessors and annotation.
     */
    private Map descriptors;

    /**
     * @param descriptors
     */
    MethodAnnotationProcessor(final Map descriptors) {
        super();
        this.descriptors = descriptors;
    }

    private Void processMethod(final Method method) {
        // Static methods are skipped.
        if ((method.getModifiers() & Modifier.STATIC) <= 0) {
            try {
                final FieldOptions annotation = method.getAnnotation(FieldOptions.class);
                if (annotation != null) {

                    // A null result from AccessorFactory means the signature is not a getter, and
                    // the method is then tried as a setter.
                    PropertyAccessor getter = AccessorFactory.forGetter(method.getDeclaringClass(),
                             method.getReturnType(), method.getName(), method.getGenericReturnType(),
                             method.getParameterTypes());
                    if (getter == null) {
                        PropertyAccessor setter = AccessorFactory.forSetter(method.getDeclaringClass(),
                            method.getReturnType(), method.getName(), method.getGenericParameterTypes(),
                            method.getParameterTypes());
                        // An annotated method that fits neither shape stops processing with an
                        // exception, which the catch below wraps again.
                        if (setter == null) {
                            throw new RuntimeException("Annotation '"
                                    + FieldOptions.class
                                    + "' set on a method which is neither a setter nor a getter."
                                    + "method=" + method.getName());
                        }
                        AnnotatedProperty existing = (AnnotatedProperty) descriptors.get(setter.getPropertyName());
                        method.setAccessible(true);
                        // This check runs after the setter lookup, so it only rejects methods the
                        // factory accepted as setters but which take a number of parameters other
                        // than one.
                        if (method.getParameterTypes().length != 1) {
                            throw new RuntimeException("Setter must have 1 parameter.");
                        }

                        // A property seen first through its setter keeps a null getter until its
                        // getter arrives.
                        if (existing == null) {
                            descriptors.put(setter.getPropertyName(),
                                    new AnnotatedProperty<>(null, setter,
                                            annotation));
                        } else {
                            // The getter registered earlier is kept, and both annotations must
                            // agree through checkConsistent before the combined entry replaces the
                            // old one.
                            descriptors.put(setter.getPropertyName(),
                                    new AnnotatedProperty<>(existing.getGetter(), setter,
                                            EntityMapper.checkConsistent(setter.getPropertyName(), annotation,
                                                (FieldOptions) existing.getAnnotation())));
                        }

                    } else {
                        AnnotatedProperty existing = (AnnotatedProperty) descriptors.get(getter.getPropertyName());
                        method.setAccessible(true);

                        if (existing == null) {
                            descriptors.put(getter.getPropertyName(),
                                    new AnnotatedProperty<>(getter, null,
                                            annotation));
                        } else {
                            // Mirrors the setter case: the earlier setter is kept and joined with
                            // this getter once the annotations agree.
                            descriptors.put(getter.getPropertyName(),
                                    new AnnotatedProperty<>(getter, existing.getSetter(),
                                            EntityMapper.checkConsistent(getter.getPropertyName(), annotation,
                                                (FieldOptions) existing.getAnnotation())));
                        }
                        method.setAccessible(true);
                    }
                }
            } catch (final Exception e) {
                // Every exception from the steps above, including those thrown on purpose, is
                // wrapped so that the message names the method being processed.
                throw new RuntimeException("Error while processing method '"
                        + method.toString() + "'", e);
            }
        }
        return null;
    }

    /**
     * @see Processor#process(java.lang.Object)
     */
    @Override
    public final Object process(final Object element) {
        // Callers must pass Method instances, as anything else fails the cast; the result is
        // always null.
        return this.processMethod((Method) element);
    }

}
