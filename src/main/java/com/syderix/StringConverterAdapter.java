package com.syderix;

/**
 * A string adapter whose text is checked by a chain of text types; the conversion is the wrapped
 * adapter's.
 */
final class StringConverterAdapter extends StringTypedAdapter {

	private StringTypedAdapter adapter;

	StringConverterAdapter(EntityMapper mapper, FieldType chain,
			StringTypedAdapter adapter) {
		super(chain, (byte) 0);
		this.adapter = adapter;
	}

	@Override
	public final Object parse(Object value) {
		return adapter.parse(value);
	}

	@Override
	public final Object formatValue(Object value) {
		return adapter.formatValue(value);
	}
}
