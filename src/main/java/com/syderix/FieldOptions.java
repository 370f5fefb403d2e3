package com.syderix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field (or a getter or setter) of a {@link FieldBinding} class as a property.
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD, ElementType.METHOD})
public @interface FieldOptions {

	/**
	 * The property name; empty for the field or accessor name.
	 */
	String name() default "";

	String label() default "";

	String description() default "";

	String tooltip() default "";

	/**
	 * A pattern the text must match; empty for none.
	 */
	String regexp() default "";

	String defaultValue() default "";

	String minimum() default "";

	String maximum() default "";

	/**
	 * Whether the value is saved.
	 */
	boolean persist() default true;

	/**
	 * False shows the property without letting it be changed.
	 */
	boolean visible() default true;

	boolean nullable() default true;

	boolean isReadable() default true;

	boolean isFlat() default false;

	boolean isEntity() default false;

	boolean isAbstract() default false;

	boolean isKey() default false;

	int getOrder() default 0;

	/**
	 * The text type that checks the value; ValidatorBase for none.
	 */
	Class<? extends FieldType> validator() default ValidatorBase.class;

	/**
	 * The constructor arguments of the validator.
	 */
	String[] bounds() default {};

	/**
	 * The converter of the value; DefaultMarker for none.
	 */
	Class<? extends Validator> converter() default DefaultMarker.class;

	String[] converterArgs() default {};

	String[] key() default {};

	String[] aliases() default {};

	String[] cardinality() default {};

	String[] authorizations() default {};

	String[] layout() default {};

	Class[] elementTypes() default {};
}
