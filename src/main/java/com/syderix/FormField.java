package com.syderix;

import java.util.Map;

/**
 * Base class for text form fields that convert to a typed value.
 *
 * @param <TYPE> the value type of the field.
 */
public abstract class FormField<TYPE> extends AbstractConverter implements FieldType {

    private String emptyValue;
    private boolean required;


    /**
     * The required flag and the empty marker are fixed at construction.
     */
    public FormField(Class<? extends TYPE> mapType, boolean required, String emptyString) {
        super(mapType, String.class, false);

        this.required = required;
        this.emptyValue = emptyString;
    }

    @Override
    public final Object parse(Object obj) {
        // obj must be a String. Text equal to emptyValue, or only whitespace, parses to null.
        // Anything else is trimmed before parsing.
        String fieldValue = (String) obj;
        if (fieldValue.equals(emptyValue) || fieldValue.equals(emptyValue) ||
                (fieldValue.trim().length() == 0)) {
            return null;
        } else {
            return ReflectionFacade.parse(fieldValue.trim(), getTargetClass());
        }
    }

    @Override
    public final String normalize(String uiText) {
        return uiText;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean validate(String text, Map<String, ValidationMessage> messages) {
        boolean valid = true;
        // Empty or blank text never reaches validateText.
        if (text.equals(emptyValue) || text.equals(emptyValue) || text.trim().length() == 0) {
            if (required) {
                messages.put("", ErrorType.notNullable.withParams());
                valid = false;
            }
        } else {
            valid = validateText(text, messages);
        }

        return valid;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object formatValue(Object obj) {
        // obj is cast unchecked to TYPE; null displays as "null".
        return toDisplayString((TYPE) obj);
    }

    /**
     * This method performs validation of non-empty text for the field.
     *
     * @param messages All error messages relative to the field. Clients should pick the ones of interest.
     * @param text     text to validate. Never empty text.
     * @return {@code false} if some error has been found.
     */
    protected abstract boolean validateText(String text, Map<String, ValidationMessage> messages);

    /**
     * Formats a value for display; {@code "null"} for a null value.
     */
    public String toDisplayString(TYPE value) {
        return value == null ? "null" : value.toString();
    }

    @Override
    public final FieldType getConverter() {
        // The field is its own converter.
        return this;
    }

}
