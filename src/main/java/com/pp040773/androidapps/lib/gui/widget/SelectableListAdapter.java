/*
 * Row creator that also accepts a selected position, is told when a row is bound, and reports
 * whether selection applies.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.widget.AdapterView;

public abstract interface SelectableListAdapter<ELEMENT, VIEW extends AdapterView> extends ItemViewCreator<ELEMENT> {
	void selectPosition(int position);

	void onItemBound(View listItem, int position);

	boolean isSelectable();
}
