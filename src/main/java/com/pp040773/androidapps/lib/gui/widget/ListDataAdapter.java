/*
 * Adapter over a DataSource that subscribes a DataObserver when built, so changes in the source
 * refresh the list, and unsubscribes in release. Count and items are read live from the source.
 */
package com.pp040773.androidapps.lib.gui.widget;

import com.syderix.Action;
import com.syderix.DataSource;
import com.syderix.ListenerRemover;

import java.util.ArrayList;
import java.util.Collections;

public final class ListDataAdapter<E> extends BindingAdapter<E> {

	private DataSource<E> source;
	private Action subscription;

	public ListDataAdapter(DataSource<E> source, ItemViewCreator<E> viewFactory) {
		super(viewFactory);
		this.source = source;

		DataObserver observer = new DataObserver(this);
		// The shared empty list can't be added to, so a real list replaces it first.
		if (source.listeners == Collections.EMPTY_LIST) {
			source.listeners = new ArrayList<>(1);
		}
		source.listeners.add(observer);
		subscription = new ListenerRemover<>(source.listeners, observer);
	}

	@Override
	public final void release() {
		super.release();
		// Guarded so that a second call to release does nothing.
		if (subscription != null) {
			subscription.run();
			subscription = null;
		}
	}

	@Override
	public final int getCount() {
		return source.size();
	}

	@Override
	public final Object getItem(int pos) {
		return source.get(pos);
	}

	@Override
	public final long getItemId(int pos) {
		// Ids are positions, so they shift when earlier items are removed.
		return pos;
	}
}
