/*
 * Presents a property through a converter: reads take the delegate's value and convert it, and
 * writes revert the given value before handing it to the delegate. The constructor copies the
 * delegate's metadata, takes the value type from the converter and rejects a delegate that already
 * carries a validation. Annotations still come from the delegate, while the to-many flag is
 * recomputed from the converted type.
 */
package com.syderix;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

/**
 * Wraps a {@link PathSegment} and converts its values with a {@link Converter}.
 */
public class ConvertingProperty extends PathSegment {

    /**
     * Wrapped property that actually reads and writes the entity; the values it handles are in
     * unconverted form.
     */
    private PathSegment delegate;

    /**
     * @see PathSegment#is1NRelationship()
     */
    private boolean oneToN;

    /**
     * Converts on get and reverts on set; getConverter also hands it to callers.
     */
    private Converter converter;

    /**
     * @param converter
     * @param delegate
     * @param oneToN
     * @param entity
     */
    public ConvertingProperty(
            final Converter converter,
            final PathSegment delegate,
            final boolean oneToN,
            final boolean entity) {
        // The type comes from the converter and the format only from a StringTypedAdapter;
        // everything else is copied from delegate.
        super(delegate.getOwnerType(), converter.getType(),
                delegate.getGetter(), delegate.getSetter(),
                delegate.getField(), delegate.getDefaultValue(), delegate.getMinSize(),
                delegate.getMaxSize(), delegate.getLabel(),
                converter instanceof StringTypedAdapter
                    ? ((StringTypedAdapter) converter).getFormat()
                    : null, delegate.getPattern(),
                delegate.isMandatory(), oneToN, delegate.getName(), null, delegate.getParent(), converter, entity);
        // Runs after the super call, so the metadata is already copied; a delegate with its own
        // validation makes the whole construction fail.
        if (delegate.getValidation() != null) {
            throw new RuntimeException(
                    "Redundant validation."
                    + "Hint:Properties of type String do not need to be mapped with "
                    + ConvertingProperty.class
                    + " path="
                    + delegate.getPath());
        }
        this.delegate = delegate;
        // Replaces the oneToN argument, which only reaches the super constructor: arrays,
        // Collections and Maps of the converted type count as one-to-many, so a converter to
        // String[] yields true.
        this.oneToN = converter.getType().isArray()
            || ReflectionFacade.isAssignable(Collection.class, converter
                .getType())
            || ReflectionFacade.isAssignable(Map.class, converter.getType());
        this.converter = converter;
    }

    /**
     * @return the converter
     */
    @Override
    public final Converter getConverter() {
        return this.converter;
    }

    /**
     * Return Property value.
     */
    @Override
    public Object get(final Object object) {
        // The converter receives whatever the delegate returns, including null.
        return this.converter.convert(this.delegate.get(object));
    }

    @Override
    public <T extends Annotation> T getAnnotation(final Class<T> annotationType) {
        return this.delegate.getAnnotation(annotationType);
    }

    @Override
    public boolean is1NRelationship() {
        return this.oneToN;
    }

    @Override
    public void set(final Object entity, final Object value) {
        // The value arrives in converted form and is reverted before the delegate stores it.
        this.delegate.set(entity, this.converter.revert(value));
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
