package com.syderix;

/**
 * @param <A>
 * @param <C>
 */
public abstract class StringTypedAdapter<A, C extends String> extends
        AbstractConverter<A, String, String> {

    /**
     * @see Converter#getType()
     */
    private Class type = String.class;

    /**
     * @see Converter#isNullable()
     */
    private boolean nullable = false;

    /**
     * @param descriptor
     */
    private StringTypedAdapter(
            final FieldType descriptor) {
        // The second superclass argument is always false here.
        super(descriptor, false);
    }

    public StringTypedAdapter(final FieldType descriptor, final byte variant) {
        this(descriptor);
    }

    /**
     * @return the type
     */
    @Override
    public final Class getType() {
        // Neither field is reassigned anywhere, so this always reports String and isNullable
        // always returns false.
        return this.type;
    }

    /**
     * @return the nullable
     */
    @Override
    public final boolean isNullable() {
        return this.nullable;
    }

}
