package com.syderix;

import java.util.Map;

/**
 * Field with support for double representation.
 */
public final class DoubleFormField extends FormField<Double> {

    /**
     * Creates a field with an empty string as empty value.
     */
    public DoubleFormField() {
        // Whitespace-only text also counts as empty in FormField.
        this(true, "");
    }

    /**
     * Standard constructor.
     */
    public DoubleFormField(boolean required, String emptyValue) {
        super(Double.class, required, emptyValue);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean validateText(String text, Map<String, ValidationMessage> messages) {
        boolean valid;

        try {
            // Surrounding whitespace is accepted because the text is trimmed. A parse error
            // message goes under key "".
            Double.parseDouble(text.trim());
            valid = true;
        } catch (Exception e) {
            messages.put("", ErrorType.generic.withParams(e.getMessage()));
            valid = false;
        }

        return valid;
    }

}
