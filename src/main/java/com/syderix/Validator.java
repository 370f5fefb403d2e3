package com.syderix;

/**
 * A converter between a property's value and the type it is shown or stored as.
 */
public interface Validator<A, B> extends Converter<A, B> {

	/**
	 * True when the converted type stands for any of several element types.
	 */
	boolean isAbstract();
}
