/*
 * Item click listener whose handler does nothing with the click.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.widget.AdapterView;

public class NoOpItemClickListener implements ItemClickListener {

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos) {
	}
}
