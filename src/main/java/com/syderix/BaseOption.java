/*
 * Option descriptor whose instance state (label, accepted and default types, flags and validator)
 * is read through final getters. Its static getters give the same fixed values for every option.
 */
package com.syderix;

public abstract class BaseOption<A, C extends String> extends BiAdapter<A, String> {
    /**
     * Every name getter returns this one shared zero-length array.
     */
    private static final String[] EMPTY_NAMES = new String[0];
    private String label;
    private Class[] acceptedTypes;
    private Class[] defaultTypes;
    private boolean hidden;
    private boolean multiple;
    private boolean required;
    private OptionValidator validator;

    public static String[] getNames() {
        return EMPTY_NAMES;
    }

    public static String[] getAliases() {
        return EMPTY_NAMES;
    }

    public static String[] getOptionNames() {
        return EMPTY_NAMES;
    }

    public static Cardinality getCardinality() {
        return Cardinality.EXACTLY_ONE;
    }

    public static String[] getValueNames() {
        return EMPTY_NAMES;
    }

    public final String getLabel() {
        return this.label;
    }

    public final boolean isRequired() {
        return this.required;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    /**
     * Both type getters return the stored array itself, so a caller's changes reach this option.
     */
    public final Class[] getAcceptedTypes() {
        return this.acceptedTypes;
    }

    public final Class[] getDefaultTypes() {
        return this.defaultTypes;
    }

    public final OptionValidator getValidator() {
        return this.validator;
    }

    public final boolean isMultiple() {
        return this.multiple;
    }
}
