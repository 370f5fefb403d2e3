/*
 * Key listener for a text field that turns Enter into validate-and-advance and leaves every other
 * key to the inherited handling.
 */
package com.syderix;

import android.view.KeyEvent;
import android.view.View;

import java.util.HashMap;

public class EnterKeyListener extends TextFieldKeyListener {

    private TextField host;

    /**
     * @param host
     */
    protected EnterKeyListener(final TextField host) {
        super(host);
        this.host = host;
    }

    /**
     * Validates the field when the enter key is released.
     */
    @Override
    public boolean handleKey(final View v, final int keyCode, final KeyEvent event) {
        boolean result;
        // Enter is consumed on both press and release, but only the release validates, so one key
        // stroke triggers one validation.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                this.host.validate(false, new HashMap(1));
                // Focus moves on only when validation passed; otherwise it stays on the field.
                if (this.host.isValid()) {
                    this.host.getCallback().focusNext(this.host);
                }
            }
            result = true;
        } else {
            result = super.handleKey(v, keyCode, event);
        }
        return result;
    }

}
