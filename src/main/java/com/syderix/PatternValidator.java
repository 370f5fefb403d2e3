/*
 * Checks text against a pattern through PatternMatcher, using .{0,127} when none is given;
 * normalize returns text unchanged.
 */
package com.syderix;

import java.util.Map;

public final class PatternValidator implements StringValidator {
    private String pattern;

    public PatternValidator() {
        this(null);
    }

    public PatternValidator(String pattern) {
        this.pattern = (pattern == null) ? ".{0,127}" : pattern;
    }

    @Override
    public final String normalize(String text) {
        return text;
    }

    @Override
    public final boolean validate(String text, Map<String, ValidationMessage> messages) {
        if (PatternMatcher.matches(text, this.pattern)) {
            return true;
        }

        // On a mismatch, records a format error under the empty-string key; put replaces any
        // earlier entry there.
        messages.put("", ErrorType.format.withParams());

        return false;
    }
}
