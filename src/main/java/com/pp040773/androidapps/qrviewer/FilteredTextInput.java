/*
 * Text field bound to a property node whose key listener uses PatternInputFilter. It checks input
 * against a pattern of letters, digits, space, hyphen and underscore, with 20 as its limit.
 */
package com.pp040773.androidapps.qrviewer;

import android.content.Context;
import android.text.InputType;

import com.syderix.PatternInputFilter;
import com.syderix.PropertyNode;
import com.syderix.TextField;

final class FilteredTextInput extends TextField {
    /**
     * The class matches a single character, so the filter applies it per character.
     */
    private static final java.util.regex.Pattern allowedChars = java.util.regex.Pattern
            .compile("[-0-9_ A-Za-z]");

    public FilteredTextInput(Context context,
            PropertyNode nameField) {
        super(context, nameField, true, (byte) 0);
        getTextView().setRawInputType(InputType.TYPE_CLASS_TEXT);
        getTextView().setOnKeyListener(
                new PatternInputFilter(this, allowedChars, 20));
    }
}
