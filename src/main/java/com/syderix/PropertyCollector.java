package com.syderix;

import java.util.List;
import java.util.Set;

/**
 * Collects the properties of one class: a nested property becomes an edge to its type in the
 * graph, any other property goes into the list. A second property of the same name is rejected.
 */
final class PropertyCollector implements Predicate<PathSegment> {

	private PropertyGraph<Class, ItemList, PropertyBucket> graph;

	private List<PathSegment> properties;

	private Set<String> propertyNames;

	private Class owner;

	PropertyCollector(EntityMapper mapper, Set<Class> related, PropertyGraph<Class, ItemList, PropertyBucket> graph,
			List<PathSegment> properties, Set<String> propertyNames, Class owner) {
		this.graph = graph;
		this.properties = properties;
		this.propertyNames = propertyNames;
		this.owner = owner;
	}

	@Override
	public final boolean accept(PathSegment property) {
		if (!propertyNames.add(property.getName())) {
			return false;
		}
		if (property.isNested()) {
			if (!graph.hasNode(owner)) {
				graph.addNode(owner, new ItemList(properties));
			}
			PropertyBucket bucket = graph.getBucket(owner, property.getType());
			if (bucket == null) {
				bucket = new PropertyBucket(properties.size());
				graph.addEdge(owner, property.getType(), bucket);
			}
			bucket.properties.add(property);
		} else {
			properties.add(property);
		}
		return true;
	}
}
