package com.syderix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a class to keys, a validator and a converter.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.TYPE)
public @interface FieldBinding
{
    /**
     * The keys of this type.
     *
     * @return The keys.
     */
    String[] keys() default {};

    /**
     * The validator to use for this type.
     *
     * @return The validator class.
     */
    Class<? extends Validator> validator() default DefaultMarker.class;

    /**
     * The converter to use for this type.
     *
     * @return The converter class.
     */
    Class<? extends FieldType> converter() default ValidatorBase.class;

    /**
     * The alias names to add to the type if any.
     *
     * @return The aliases.
     */
    String[] aliases() default {};
}
