/*
 * Adapter over a fixed array: the count is its length, item i is items[i], and a row's id is its
 * position.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.database.DataSetObserver;
import android.widget.AdapterView;

public final class ObjectArrayAdapter<E, VIEW extends AdapterView> extends BindingAdapter<E> {

	private Object[] items;

	public ObjectArrayAdapter(Object[] items, ItemViewCreator<E> viewFactory) {
		super(viewFactory);
		// The array is held as given, so writes to its slots show when rows are next built.
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.length;
	}

	@Override
	public final Object getItem(int pos) {
		return items[pos];
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}
}
