/*
 * Builds the row view for one item at a position.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ItemViewCreator<ELEMENT> {
	View createView(ViewGroup parent, int pos, ELEMENT item);
}
