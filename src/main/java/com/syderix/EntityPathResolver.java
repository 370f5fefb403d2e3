package com.syderix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a root entity to its mapping: turns slash paths into {@link PropertyNode}s and tells the
 * listeners of a path when a node writes through it.
 */
public final class EntityPathResolver {

	private MappingSource mapper;

	private Object entity;

	private Map<PathElements<PathSegment>, List<PropertyListener>> listeners;

	public EntityPathResolver(MappingSource mapper, Object entity) {
		this.mapper = mapper;
		this.entity = entity;
		this.listeners = new HashMap<PathElements<PathSegment>, List<PropertyListener>>();
	}

	public final Object getEntity() {
		return entity;
	}

	public final MappingSource getConfiguration() {
		return mapper;
	}

	/**
	 * The node of the root entity; its path is empty.
	 */
	public final PropertyNode getRoot() {
		return resolvePath(new PathElements<PathSegment>(new PathSegment[0]));
	}

	/**
	 * Resolves names separated by '/', e.g. "camConfig/videoCfg/size", starting at the root
	 * entity's class. An empty string gives the root.
	 */
	public final PropertyNode resolveSlashPath(String slashPath) {
		List<PathSegment> segments = new ArrayList<PathSegment>();
		Class type = entity.getClass();
		if (slashPath.length() > 0) {
			for (String name : slashPath.split("/")) {
				EntityProperties properties = mapper.getEntity(type);
				PathSegment segment = properties == null ? null : properties
						.findProperty(name);
				if (segment == null) {
					throw new ProviderException("No property '" + name
							+ "' in " + type.getName() + " (path " + slashPath
							+ ")");
				}
				segments.add(segment);
				type = segment.getType();
			}
		}
		return resolvePath(new PathElements<PathSegment>(
				segments.toArray(new PathSegment[segments.size()])));
	}

	public final PropertyNode resolvePath(PathElements<PathSegment> path) {
		return new PropertyNode(this, path, (byte) 0);
	}

	/**
	 * Registers key for the changes of path; the returned handle removes it.
	 */
	public final ListenerRegistration addListener(final PropertyListener key,
			final PathElements<PathSegment> path) {
		List<PropertyListener> keys = listeners.get(path);
		if (keys == null) {
			keys = new ArrayList<PropertyListener>(1);
			listeners.put(path, keys);
		}
		keys.add(key);
		final List<PropertyListener> registered = keys;
		return new ListenerRegistration() {
			@Override
			public void release() {
				registered.remove(key);
			}
		};
	}

	/**
	 * Tells the listeners of the node's path that its value has changed.
	 */
	public final void fireChange(PropertyNode node) {
		List<PropertyListener> keys = listeners.get(node.getPath());
		if (keys != null) {
			for (PropertyListener key : new ArrayList<PropertyListener>(keys)) {
				key.onValueChanged(node);
			}
		}
	}
}
