package com.syderix;

import android.content.Context;

/**
 * Chooses where the fields of a path are placed.
 */
public interface ViewDecorator {

	/**
	 * Returns the callback that places the items under path; parent is the callback of the path's
	 * parent, the {@link FieldLayout} itself for a first-level path.
	 */
	FieldContainer decorate(Context context, FieldContainer parent,
			PathElements<PathSegment> path);
}
