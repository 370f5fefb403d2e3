package com.syderix;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Spinner;

/**
 * A choice among fixed values, shown by their labels; choosing one writes it into the node.
 *
 * @param <T> the value type.
 */
public final class SpinnerField<T> extends BaseListItem {

	private Spinner spinner;

	private T[] values;

	public SpinnerField(Context context, PropertyNode node,
			LabelAdapter adapter, T[] values) {
		super(context, node, (byte) 0);
		this.values = values;
		adapter.setValues(values);
		this.spinner = new Spinner(context);
		this.spinner.setAdapter(adapter);
		reset();
		this.spinner.setOnItemSelectedListener(new ItemSelectionListener(this));
		addView(this.spinner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The index of the first item equal to value (null matches null), or -1.
	 */
	public static int indexOf(Object[] items, Object value) {
		for (int i = 0; i < items.length; i++) {
			if (value == null ? items[i] == null : value.equals(items[i])) {
				return i;
			}
		}
		return -1;
	}

	public final Spinner getSpinner() {
		return spinner;
	}

	/**
	 * Selects the node's current value.
	 */
	@Override
	public final void reset() {
		int index = indexOf(values, getModel().getValue());
		if (index >= 0) {
			spinner.setSelection(index);
		}
	}

	@Override
	public final void onSelect(PropertyNode n) {
		n.setValue(spinner.getSelectedItem());
	}

	@Override
	protected final void onTextChanged(String n) {
		bindLongClick(spinner, n);
	}
}
