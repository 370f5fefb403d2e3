package com.syderix;

/**
 * Reads one value out of an object, e.g. an attribute of an annotation.
 *
 * @param <A> the object read.
 * @param <R> the value.
 */
public abstract class FieldValueSource<A, R> {

	public abstract R getFieldValue(A value);
}
