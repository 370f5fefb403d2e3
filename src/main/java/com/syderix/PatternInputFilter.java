/*
 * Key handler for a text field that accepts only single characters matching a regular expression,
 * up to an optional maximum length.
 */
package com.syderix;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Pattern;

public final class PatternInputFilter extends EnterKeyListener {

	private TextField textField;

	private Pattern pattern;

	private Integer maxLength;

	public PatternInputFilter(TextField textField, Pattern pattern,
			Integer maxLength) {
		super(textField);
		this.textField = textField;
		this.pattern = pattern;
		this.maxLength = maxLength;
	}

	@Override
	public final boolean handleKey(View v, int keyCode, KeyEvent event) {
		EditText editText = (EditText) v;
		char ch = (char) event.getUnicodeChar();
		boolean handled;
		// Each typed character is tested on its own against the pattern. The length limit counts
		// the trimmed text, so spaces at either end are not counted, and a null maxLength means no
		// limit.
		if (pattern.matcher(ch + "").matches()
				&& (null == maxLength ? true : editText.getText().toString()
						.trim().length() < maxLength)) {
			// Inserts at the cursor only on key-up, but both key-down and key-up are reported as
			// handled.
			if (KeyEvent.ACTION_UP == event.getAction()) {
				editText.getText().insert(editText.getSelectionStart(),
						ch + "");
			}
			handled = true;
		} else {
			// Control characters below space, other than tab, go to the Enter-key handling in the
			// parent. Any other character that does not match, and tab, is consumed and dropped.
			if (event.getUnicodeChar() < ' '
					&& event.getKeyCode() != KeyEvent.KEYCODE_TAB) {
				handled = super.handleKey(v, keyCode, event);
			} else {
				handled = true;
			}
		}
		return handled;
	}
}
