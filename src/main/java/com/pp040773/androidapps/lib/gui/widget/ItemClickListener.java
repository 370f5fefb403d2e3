/*
 * Callback for a click on a row, given by its position.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.widget.AdapterView;

public abstract interface ItemClickListener {
	void onItemClick(AdapterView<?> adapterView, View view, int pos);
}
