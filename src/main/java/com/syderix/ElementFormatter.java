/*
 * Base item-view creator whose default text for an element is its toString, or an empty string for
 * null; three shared formatter instances are created statically.
 */
package com.syderix;

import com.pp040773.androidapps.lib.gui.widget.ItemViewCreator;

public abstract class ElementFormatter<ELEMENT> implements ItemViewCreator<ELEMENT> {

    private static ElementFormatter defaultFormatter = new StringConverter();

    protected String format(final ELEMENT object) {
        return object == null ? "" : object.toString();
    }

    private static ElementFormatter listFormatter = new EnumLabelTranslator();

    private static ElementFormatter tableFormatter = new PlainFormatter();

}
