package com.syderix;

import java.util.ArrayList;
import java.util.List;

/**
 * The nested properties along one graph edge, and where their merged properties go in the
 * owner's list.
 */
final class PropertyBucket {

	public List<PathSegment> properties = new ArrayList<PathSegment>(1);

	public int insertIndex;

	PropertyBucket(int insertIndex) {
		this.insertIndex = insertIndex;
	}
}
