package com.pp040773.androidapps.lib.io.device;

import android.view.KeyEvent;
import android.view.View;

final class ShutterKeyListener implements View.OnKeyListener {

	private CameraView view;
	private int pressCount;

	ShutterKeyListener(CameraView view) {
		this.view = view;
		pressCount = 0;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
		// Other keys return false so that normal handling continues.
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// Both key down and key up arrive here; key up ends the press and resets the counter.
			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				pressCount = 0;
				return true;
			}
			++pressCount;

			// Only the first key down of a press triggers a capture
			if (pressCount == 1) {
				view.capture();
			}
		} else {

			return false;
		}
		return true;
	}
}
