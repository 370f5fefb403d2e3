/*
 * Base adapter that builds rows through an ItemViewCreator and styles each one with the hosting
 * activity's resource helper and config. Subclasses supply the data and may override release.
 */
package com.pp040773.androidapps.lib.gui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pp040773.androidapps.lib.AbsActivity;
import com.syderix.ViewStyler;

public abstract class BindingAdapter<E> extends BaseAdapter {

	private ItemViewCreator<E> viewFactory;
	private AbsActivity activity;

	protected BindingAdapter(ItemViewCreator<E> viewFactory) {
		this.viewFactory = viewFactory;
	}

	public void release() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call builds a fresh row.
		View listItem = viewFactory.createView(parent, pos, (E) getItem(pos));
		// The activity is taken once, from the parent's context, which must be an AbsActivity.
		if (activity == null) {
			activity = (AbsActivity) parent.getContext();
		}
		ViewStyler.apply(activity.getResourceHelper(), listItem, activity.getConfig());
		return listItem;
	}
}
