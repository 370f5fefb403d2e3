/*
 * The one item-click listener on a BasicList. It passes each click to every listener in the list's
 * collection in the order they were added, and drops the row id.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickDispatcher implements AdapterView.OnItemClickListener {

	private BasicList list;

	ItemClickDispatcher(BasicList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View listItem, int position, long itemId) {
		for (ItemClickListener listener : list.listeners) {
			listener.onItemClick(parent, listItem, position);
		}
	}
}
