package com.syderix;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pp040773.androidapps.lib.gui.widget.SelectableListAdapter;

/**
 * Shows each element of a list as a text row; the row at the selected position is marked.
 *
 * @param <E> the element type.
 */
public class Formatter<E> extends ElementFormatter<E> implements
		SelectableListAdapter<E, ListView> {

	/**
	 * Background of the selected row.
	 */
	public static final int SELECTED_COLOR = Color.DKGRAY;

	private Integer textColor;

	private int selectedPosition = -1;

	public Formatter() {
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	@Override
	public View createView(ViewGroup parent, int pos, E item) {
		TextView view = new TextView(parent.getContext());
		view.setText(format(item));
		if (textColor != null) {
			view.setTextColor(textColor);
		}
		onItemBound(view, pos);
		return view;
	}

	@Override
	public void selectPosition(int position) {
		this.selectedPosition = position;
	}

	@Override
	public void onItemBound(View listItem, int position) {
		if (position == selectedPosition) {
			listItem.setBackgroundColor(SELECTED_COLOR);
			listItem.setActivated(true);
		}
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
