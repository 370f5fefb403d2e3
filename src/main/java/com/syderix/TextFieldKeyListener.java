package com.syderix;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener of a {@link TextField}; the keys it does not handle reach the text view.
 */
public abstract class TextFieldKeyListener implements View.OnKeyListener {

	private TextField field;

	protected TextFieldKeyListener(TextField field) {
		this.field = field;
	}

	/**
	 * Returns true when the key has been handled. The default handles nothing.
	 */
	public boolean handleKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		return handleKey(v, keyCode, event);
	}
}
