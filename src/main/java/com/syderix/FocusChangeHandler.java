/*
 * Re-validates a TextField with its own validator on every focus change, passing the new focus
 * state and a fresh empty map.
 */
package com.syderix;

import android.view.View;

import java.util.HashMap;

final class FocusChangeHandler implements View.OnFocusChangeListener {

	private TextField field;

	FocusChangeHandler(TextField field) {
		this.field = field;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		field.validate(hasFocus, field.validator, new HashMap());
	}
}
