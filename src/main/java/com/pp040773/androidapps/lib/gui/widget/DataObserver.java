package com.pp040773.androidapps.lib.gui.widget;

import com.syderix.NoOpListener;

/**
 * Every source event, including each single item, refreshes the whole adapter.
 */
final class DataObserver extends NoOpListener {

	private ListDataAdapter adapter;

	DataObserver(ListDataAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onStart() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onItem(Object item) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onFinish() {
		adapter.notifyDataSetChanged();
	}
}
