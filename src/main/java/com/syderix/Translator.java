package com.syderix;

import java.util.Collections;
import java.util.Map;

/**
 * Resolves texts and substitutes their variables.
 */
public class Translator implements StringResolver
{
    /**
     * The translator used.
     */
    private static StringResolver resolver = new Translator();


    /**
     * Translate the given text.
     *
     * @param text .
     */
    public static String translate(String text)
    {
        // Passes no variables to the resolver.
        return resolver.resolve(text, Collections.EMPTY_MAP);
    }

    /**
     * Resets the translator.
     */
    public static void reset()
    {
        // After this, translate and translateWith throw NullPointerException until setResolver is
        // called.
        resolver = null;
    }

    /**
     * Sets the resolver to be used.
     *
     * @param resolver .
     */
    public static void setResolver(StringResolver resolver)
    {
        Translator.resolver = resolver;
    }

    public static String translateWith(String template, Map<String, String> variables)
    {
        return resolver.resolve(template, variables);
    }


    //==================================================
    //
    //---Start of overrides
    //
    //==================================================

    @Override
    public final String resolve(String template, Map<String, String> variables)
    {
        // preprocess runs before substitution, so an override can rewrite the template before
        // variables are filled in.
        return PatternMatcher.substitute(preprocess(template), variables);
    }

    /**
     * Preprocess a template.
     *
     * @param template The template.
     */
    protected String preprocess(String template)
    {
        return template;
    }
}
