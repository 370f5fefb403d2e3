/*
 * FormField for Float values that accepts any text Float.parseFloat takes after trimming; the
 * no-argument constructor passes required true and an empty default text.
 */
package com.syderix;

import java.util.Map;

/**
 * Validator for float fields.
 */
public final class FloatValidator extends FormField<Float>
{

    public FloatValidator()
    {
        this(true, "");
    }

    public FloatValidator(boolean required, String defaultText)
    {
        super(Float.class, required, defaultText);
    }

    @Override
    protected final boolean validateText(String text, Map<String, ValidationMessage> result)
    {
        boolean ok = true;

        try
        {
            Float.parseFloat(text.trim());
        }
        catch (Exception e)
        {
            // The message goes under the empty key with the parser's message as parameter; e.g. "
            // 1.5 " passes and "abc" fails, and a null text fails here too, because trim throws
            // inside the try.
            result.put("", ErrorType.generic.withParams(e.getMessage()));
            ok = false;
        }

        return ok;
    }
}
