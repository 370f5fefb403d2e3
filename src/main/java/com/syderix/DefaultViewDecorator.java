package com.syderix;

import android.content.Context;

/**
 * Places every field straight into its {@link FieldLayout}, one under the other.
 */
final class DefaultViewDecorator implements ViewDecorator {

	@Override
	public final FieldContainer decorate(Context context,
			final FieldContainer parent, PathElements<PathSegment> path) {
		if (!(parent instanceof FieldLayout)) {
			// Deeper levels of a path go where their first level went.
			return parent;
		}
		return new FieldContainer() {
			@Override
			public void addField(BaseListItem item, ScrollDirection direction,
					Alignment alignment) {
				Panel.place((FieldLayout) parent, item, direction, alignment);
			}

			@Override
			public String getKey() {
				return parent.getKey();
			}
		};
	}
}
