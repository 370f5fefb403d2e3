package com.syderix;

/**
 * Base of the converters between a stored value (A) and the form it is shown in (B). By default
 * both directions keep the value as it is.
 *
 * @param <A> the stored type.
 * @param <B> the shown type.
 * @param <C> the text type.
 */
public abstract class AbstractConverter<A, B, C> implements Validator<A, B> {

	private Class targetClass;

	private Class type;

	private boolean nullable;

	private FieldType delegate;

	/**
	 * @param targetClass the stored type.
	 * @param type the shown type.
	 */
	protected AbstractConverter(Class targetClass, Class type, boolean nullable) {
		this.targetClass = targetClass;
		this.type = type;
		this.nullable = nullable;
	}

	/**
	 * A converter to text, checked by delegate.
	 */
	protected AbstractConverter(FieldType delegate, boolean nullable) {
		this.delegate = delegate;
		this.type = String.class;
		this.nullable = nullable;
	}

	/**
	 * Shown form to stored form.
	 */
	public Object parse(Object value) {
		return value;
	}

	/**
	 * Stored form to shown form.
	 */
	public Object formatValue(Object value) {
		return value;
	}

	/**
	 * The text type that checks the shown text.
	 */
	public FieldType getConverter() {
		return delegate;
	}

	public final FieldType getDelegate() {
		return delegate;
	}

	/**
	 * The format pattern of the shown text; none by default.
	 */
	public String getFormat() {
		return null;
	}

	public final Class getTargetClass() {
		return targetClass;
	}

	@Override
	public Class getType() {
		return type;
	}

	@Override
	public boolean isNullable() {
		return nullable;
	}

	@Override
	public boolean isAbstract() {
		return false;
	}

	@Override
	public final Object convert(Object value) {
		return formatValue(value);
	}

	@Override
	public final Object revert(Object value) {
		return parse(value);
	}

	@Override
	public final A toA(B value) {
		return (A) parse(value);
	}

	@Override
	public final B toB(A value) {
		return (B) formatValue(value);
	}
}
