package com.syderix;

import java.util.Comparator;

/**
 * Orders list items by their position. The sort is stable, so items with equal positions keep
 * the order in which they were added.
 */
final class ItemOrder implements Comparator<BaseListItem> {

	@Override
	public final int compare(BaseListItem a, BaseListItem b) {
		return Integer.compare(a.getPosition(), b.getPosition());
	}
}
