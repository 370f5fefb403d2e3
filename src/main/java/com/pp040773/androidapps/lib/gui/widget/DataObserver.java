/*
 * Turns each data-source event (cleared, item or removed) into notifyDataSetChanged on its
 * adapter, so the list reads the count and rows again.
 */
package com.pp040773.androidapps.lib.gui.widget;

import com.syderix.NoOpListener;

final class DataObserver extends NoOpListener {

	private ListDataAdapter adapter;

	DataObserver(ListDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onCleared() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onItem(Object item) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onRemoved() {
		adapter.notifyDataSetChanged();
	}
}
