package com.syderix;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter that shows a label per choice; its items are the choices' values, so a
 * selection hands the value on.
 */
public final class LabelAdapter extends BaseAdapter {

	private FieldLayout form;

	private String[] labels;

	private Object[] values;

	public LabelAdapter(FieldLayout form, String[] labels) {
		this.form = form;
		this.labels = labels;
		this.values = labels;
	}

	/**
	 * The value of each label, in the labels' order.
	 */
	final void setValues(Object[] values) {
		this.values = values;
	}

	@Override
	public final int getCount() {
		return labels.length;
	}

	@Override
	public final Object getItem(int position) {
		return values[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(form.getContext());
		view.setText(labels[position]);
		// Dark text, as the spinner and its drop-down list are light.
		view.setTextColor(Color.BLACK);
		return view;
	}
}
