/*
 * Horizontal row that holds one view at its natural size, placed by the given gravity. The row is
 * built in that view's context.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CenteredRow extends LinearLayout {

	public CenteredRow(boolean standalone, View view, int gravity) {
		super(view.getContext());
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(gravity);
		addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
