package com.syderix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

public final class PatternMatcher {

    private static String[] empty = new String[] {
    };

    /**
     * Searches {@code string} from {@code offset} on.
     *
     * @return Range within the whole {@code string}, or {@code null}.
     */
    private static IntRange findFrom(final String string, final int offset, final String regex) {
        // Searching a suffix gives a local start, and adding offset maps it back. E.g. offset 5
        // and local start 2 give 7.
        IntRange result = findFirst(string.substring(offset), regex);
        if (result != null) {
            result = new IntRange(result.getStart() + offset, result.getLength());
        }
        return result;
    }

    /**
     * @param field
     * @return The text with every backslash doubled.
     */
    private static String escapeBackslashes(final String field) {
        return field.replaceAll("\\\\", "\\\\\\\\");
    }

    /**
     * Replaces every {@code ${name}} in {@code pattern} with the value from {@code fieldValuesMap}.
     *
     * @param pattern
     * @param fieldValuesMap
     * @return The instantiation text.
     */
    public static String substitute(final String pattern, final Map<String, String> fieldValuesMap) {
        final FieldValueSource<String, String> fieldValueProvider = new MapFieldProvider(fieldValuesMap);
        String result;
        // An empty pattern is returned unchanged.
        if (pattern.length() > 0) {
            String text = pattern;
            final Map<String, String> fieldValues = new HashMap(5);
            // A placeholder is "${", then a letter or underscore, then letters, digits,
            // underscores or dots, then "}".
            IntRange found = findFrom(text, 0, "\\Q${\\E[a-zA-Z_][a-zA-Z0-9_\\.]*\\Q}\\E");
            int offset = 0;
            while (found != null) {
                final String propertyName = text
                        .substring(found.getStart() + 2, found.getEnd() - 1);
                // The map keeps each name once, so a repeated placeholder is looked up only once.
                fieldValues.put(propertyName, fieldValueProvider.getFieldValue(propertyName));
                offset += found.getLength();
                found = findFrom(text, offset, "\\Q${\\E[a-zA-Z_][a-zA-Z0-9_\\.]*\\Q}\\E");
            }

            // Substitute them:
            result = text;
            final Iterator<Map.Entry<String, String>> i = fieldValues.entrySet().iterator();
            while (i.hasNext()) {
                final Map.Entry<String, String> entry = i.next();
                // The key is quoted and the value goes through quoteReplacement, so '$' and '\' in
                // values stay literal. Every occurrence is replaced.
                result = result.replaceAll("\\Q${" + escapeBackslashes(entry.getKey()) + "}\\E",
                    Matcher.quoteReplacement(entry.getValue()));
            }
        } else {
            result = pattern;
        }
        return result;
    }

    /**
     * @param string
     * @param regex
     * @return True if {@code regex} matches the whole {@code string}.
     */
    public static boolean matches(final String string, final String regex) {
        final IntRange found = findFirst(string, regex);
        // A match as long as the whole string must start at 0.
        return found != null && found.getLength() == string.length();
    }

    /**
     * @param text
     * @param regex
     * @return Start and length of the first match, or {@code null}.
     */
    private static IntRange findFirst(final String text, final String regex) {
        // The first match is swapped for a marker. E.g. "ab12cd" with "[0-9]+" gives "ab_#@cd":
        // start 2, length 6 + 3 - 7 = 2.
        final String after = text.replaceFirst(regex, "_#@");
        int pos = after.indexOf("_#@");
        return pos == -1 ? null : new IntRange(pos, text.length()
                + "_#@".length()
                - after.length());
    }

}
