/*
 * Casts the value to String and returns Translator.translate of it.
 */
package com.syderix;

final class StringConverter extends TextConverter {
    StringConverter() {
    }

    @Override
    protected final String convert(Object value) {
        return Translator.translate((String) value);
    }
}
