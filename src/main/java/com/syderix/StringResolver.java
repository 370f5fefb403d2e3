package com.syderix;

import java.util.Map;

/**
 * Turns a text (or the key of one) into the text to show, with its variables filled in.
 */
public interface StringResolver
{
    String resolve(String template, Map<String, String> variables);
}
