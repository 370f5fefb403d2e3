/*
 * List view that forwards item clicks to any number of registered listeners and releases each
 * BindingAdapter it lets go of. Every constructor installs an ItemClickDispatcher, which reads the
 * listeners field on each click. The current adapter is released when setAdapter replaces it and
 * when the view is detached from its window.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.syderix.Action;
import com.syderix.ListenerRemover;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class BasicList extends ListView {

	/**
	 * Package-visible so ItemClickDispatcher can walk it. It stays the shared empty list until the
	 * first listener is added.
	 */
	Collection<ItemClickListener> listeners = Collections.emptyList();

	/**
	 * Any adapter held here must be a BindingAdapter, because it is cast before release is called.
	 */
	private void clearAdapter() {
		if (super.getAdapter() != null) {
			((BindingAdapter) super.getAdapter()).release();
			super.setAdapter(null);
		}
	}

	public BasicList(Context context) {
		super(context);
		super.setOnItemClickListener(new ItemClickDispatcher(this));
	}

	public BasicList(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnItemClickListener(new ItemClickDispatcher(this));
	}

	public BasicList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnItemClickListener(new ItemClickDispatcher(this));
	}

	public final Action addItemClickListener(ItemClickListener listener) {
		if (listeners == Collections.<ItemClickListener>emptyList()) {
			listeners = new ArrayList<ItemClickListener>(1);
		}
		// There is no duplicate check, so a listener added twice is called twice per click.
		listeners.add(listener);
		return new ListenerRemover<ItemClickListener>(listeners, listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		clearAdapter();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is released before the new one is set, so passing null just releases the
		// old one.
		clearAdapter();
		super.setAdapter((BindingAdapter<Object>) adapter);
	}
}
