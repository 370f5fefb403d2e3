/*
 * Named image button whose background switches between two bitmaps depending on whether it is
 * pressed.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

public final class BitmapButton extends AbsButton {

	@SuppressWarnings("all")
	public BitmapButton(Context context, String name, String... stateNames) {
		super(context, name, stateNames);
	}

	/**
	 * Shows pressBmp while the button is pressed and normalBmp otherwise.
	 */
	public final void setStateBitmaps(Bitmap normalBmp, Bitmap pressBmp) {
		BitmapDrawable normal = new BitmapDrawable(normalBmp);
		BitmapDrawable pressed = new BitmapDrawable(pressBmp);
		// A StateListDrawable uses the first entry whose states match, so the pressed entry goes
		// first. The negated attribute matches any state that is not pressed.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed}, pressed);
		states.addState(new int[]{-android.R.attr.state_pressed}, normal);
		setBackgroundDrawable(states);
	}
}
