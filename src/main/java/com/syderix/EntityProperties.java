package com.syderix;

import java.util.List;

/**
 * The properties of one mapped class, in the mapper's order.
 */
public final class EntityProperties {

	private List<PathSegment> properties;

	public EntityProperties(List<PathSegment> properties) {
		this.properties = properties;
	}

	public final List<PathSegment> getProperties() {
		return properties;
	}

	public final int size() {
		return properties.size();
	}

	public final PathSegment getProperty(int index) {
		return properties.get(index);
	}

	/**
	 * The property of that name, or null.
	 */
	public final PathSegment findProperty(String name) {
		for (PathSegment property : properties) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}

	@Override
	public final String toString() {
		return properties.toString();
	}
}
