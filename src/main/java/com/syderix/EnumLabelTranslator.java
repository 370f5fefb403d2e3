package com.syderix;

/**
 * Shows an enum constant by the translation of its name.
 */
final class EnumLabelTranslator extends Formatter<Enum> {

	@Override
	protected final String format(Enum object) {
		return object == null ? "" : Translator.translate(object.name());
	}
}
