package com.syderix;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

/**
 * Wraps a {@link PathSegment} and converts its values with a {@link Converter}.
 */
public class ConvertingProperty extends PathSegment {

    private PathSegment delegate;

    /**
     * @see PathSegment#is1NRelationship()
     */
    private boolean oneToN;

    private Converter converter;

    /**
     * @param converter2
     * @param ic
     * @param oneToN
     * @param dfa
     */
    public ConvertingProperty(
            final Converter converter2,
            final PathSegment ic,
            final boolean oneToN,
            final boolean dfa) {
        // The type comes from the converter and the format only from a StringTypedAdapter;
        // everything else is copied from ic.
        super(ic.getOwnerType(), converter2.getType(),
                ic.getGetter(), ic.getSetter(),
                ic.getField(), ic.getDefaultValue(), ic.getMinSize(),
                ic.getMaxSize(), ic.getLabel(),
                converter2 instanceof StringTypedAdapter
                    ? ((StringTypedAdapter) converter2).getFormat()
                    : null, ic.getPattern(),
                ic.isMandatory(), oneToN, ic.getName(), null, ic.getParent(), converter2, dfa);
        // A wrapped segment that already carries validation is refused.
        if (ic.getValidation() != null) {
            throw new RuntimeException(
                    "Redundant validation."
                    + "Hint:Properties of type String do not need to be mapped with "
                    + ConvertingProperty.class
                    + " path="
                    + ic.getPath());
        }
        this.delegate = ic;
        // Computed from the converter's type: arrays, Collections and Maps count as 1:N, whatever
        // value oneToN was given.
        this.oneToN = converter2.getType().isArray()
            || ReflectionFacade.isAssignable(Collection.class, converter2
                .getType())
            || ReflectionFacade.isAssignable(Map.class, converter2.getType());
        this.converter = converter2;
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
        // Reads convert the delegate's raw value and set reverts before writing. A value survives
        // a write and read only when revert undoes convert.
        return this.converter.convert(this.delegate.get(object));
    }

    @Override
    public <T extends Annotation> T getAnnotation(final Class<T> arg0) {
        // Annotations come from the wrapped segment.
        return this.delegate.getAnnotation(arg0);
    }

    @Override
    public boolean is1NRelationship() {
        return this.oneToN;
    }

    @Override
    public void set(final Object entity, final Object value) {
        this.delegate.set(entity, this.converter.revert(value));
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
