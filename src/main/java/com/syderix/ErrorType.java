/*
 * Identifies a kind of validation error by resource name and parameter names, and creates
 * ValidationMessages for it. withParams checks the number of values against the parameter names
 * and, for a type without parameters, hands out one shared message per instance. Equality and
 * hashing use only the name, so two instances with the same name and different parameter lists are
 * equal.
 */
package com.syderix;

public final class ErrorType {

    /**
     * Arbitrary Exception.
     */
    public static final ErrorType generic = new ErrorType("generic",
            new String[] {"message", });
    /**
     * @see #withParams(String...)
     */
    private static ErrorType formatParams = new ErrorType("format_params",
        new String[] {"format", });

    /**
     * Has no parameter names, so withParams must be called with no values and returns the cached
     * message.
     */
    public static final ErrorType format = new ErrorType("format");

    public static final ErrorType notNullable = new ErrorType("not_nullable");

    /**
     * The resource name.
     *
     * @see #ErrorType(String, String...)
     */
    public final String name;

    /**
     * Shared message for types without parameters.
     */
    private ValidationMessage cached;

    /**
     * @see #name
     */
    public final String[] paramNames;

    /**
     * Constructor.
     *
     * @param name
     * @param paramNames
     */
    public ErrorType(final String name, final String ... paramNames) {
        this.name = name;
        this.paramNames = paramNames;
    }

    /**
     * Factory method for {@code ValidationMessage}s.
     *
     * @param paramValues
     * @return The new instance.
     */
    public final ValidationMessage withParams(final String ... paramValues) {
        // Example: generic expects one value, so generic.withParams() throws with "1 parameter(s)
        // expected instead of 0".
        if (paramValues.length != this.paramNames.length) {
            throw new RuntimeException(this.paramNames.length
                + " parameter(s) expected instead of " + paramValues.length);
        }
        ValidationMessage result;
        if (this.paramNames.length == 0) {
            // Messages without parameters are created once and reused.
            if (this.cached == null) {
                this.cached = new ValidationMessage(this);
            }
            result = this.cached;
        } else {
            // Messages with parameters are built fresh on each call, since their values differ.
            result = new ValidationMessage(this, paramValues);
        }
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            result = false;
        } else {
            final ErrorType other = (ErrorType) obj;
            // A null name equals only another null name.
            if (this.name != null) {
                result = this.name.equals(other.name);
            } else {
                result = other.name == null;
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        return this.name != null ? this.name.hashCode() : 0;
    }

}
