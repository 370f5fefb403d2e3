package com.syderix;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row or column of fields and panels. The scroll direction given with each child tells in which
 * directions the child's own content scrolls, so the child is given room in those directions;
 * with NONE it keeps its own size.
 */
public final class Panel extends LinearLayout implements FieldContainer {

	private String key;

	public Panel(Context context, boolean vertical, String key) {
		super(context);
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
		this.key = key;
	}

	public final void addPanel(Panel panel, ScrollDirection direction,
			Alignment alignment) {
		place(this, panel, direction, alignment);
	}

	@Override
	public final void addField(BaseListItem item, ScrollDirection direction,
			Alignment alignment) {
		place(this, item, direction, alignment);
	}

	@Override
	public final String getKey() {
		return key;
	}

	/**
	 * Adds view to container. In a row, the children that fill share the row's width, and those
	 * filling vertically take its height. In a column, the children filling horizontally take its
	 * width, and those filling vertically share its height.
	 */
	static void place(LinearLayout container, View view,
			ScrollDirection direction, Alignment alignment) {
		boolean fillsWidth = false;
		boolean fillsHeight = false;
		switch (OrientationSwitchMap.ORIENTATION_MAP[direction.ordinal()]) {
		case 1:
			fillsWidth = true;
			break;
		case 3:
			fillsWidth = true;
			fillsHeight = true;
			break;
		case 4:
			fillsHeight = true;
			break;
		default:
			break;
		}
		LinearLayout.LayoutParams params;
		if (container.getOrientation() == VERTICAL) {
			params = new LinearLayout.LayoutParams(
					fillsWidth ? LayoutParams.MATCH_PARENT
							: LayoutParams.WRAP_CONTENT,
					fillsHeight ? 0 : LayoutParams.WRAP_CONTENT,
					fillsHeight ? 1f : 0f);
		} else {
			boolean fills = fillsWidth || fillsHeight;
			params = new LinearLayout.LayoutParams(
					fills ? 0 : LayoutParams.WRAP_CONTENT,
					fillsHeight ? LayoutParams.MATCH_PARENT
							: LayoutParams.WRAP_CONTENT,
					fills ? 1f : 0f);
		}
		if (alignment == Alignment.LEFT) {
			params.gravity = Gravity.LEFT;
		} else if (alignment == Alignment.TOP) {
			params.gravity = Gravity.TOP;
		}
		container.addView(view, params);
	}
}
