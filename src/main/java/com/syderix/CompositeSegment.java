/*
 * Treats a chain of path segments as one segment: reading walks the chain from the owner, writing
 * walks to the last segment's owner and sets the value there, and the metadata comes from the last
 * segment, except the owner type, which comes from the first.
 */
package com.syderix;

import java.lang.annotation.Annotation;

/**
 * Several segments walked as one, e.g. address/city merged into the owner of address.
 */
final class CompositeSegment extends PathSegment {

	private PathSegment[] path;

	CompositeSegment(PathSegment[] path) {
		// The owner type is taken from the first segment, and the value type, default, sizes,
		// label, format, pattern, flags, validation and converter from the last; an empty array
		// fails at path[0].
		super(path[0].getOwnerType(), path[path.length - 1].getType(), null, null, null,
				path[path.length - 1].getDefaultValue(), path[path.length - 1].getMinSize(),
				path[path.length - 1].getMaxSize(), path[path.length - 1].getLabel(),
				path[path.length - 1].getFormat(), path[path.length - 1].getPattern(),
				path[path.length - 1].isMandatory(), path[path.length - 1].is1NRelationship(), joinNames(path),
				path[path.length - 1].getValidation(), null, path[path.length - 1].getConverter(),
				path[path.length - 1].isManaged());
		this.path = path;
	}

	/**
	 * The segments of a composite segment, or the segment alone.
	 */
	static PathSegment[] segments(PathSegment segment) {
		if (segment instanceof CompositeSegment) {
			// A copy, so callers cannot alter the composite's chain.
			return ((CompositeSegment) segment).path.clone();
		}
		return new PathSegment[] {segment};
	}

	private static String joinNames(PathSegment[] path) {
		StringBuilder name = new StringBuilder();
		for (PathSegment segment : path) {
			if (name.length() > 0) {
				name.append('/');
			}
			name.append(segment.getName());
		}
		return name.toString();
	}

	@Override
	public final Object get(Object owner) {
		Object value = owner;
		// A null at any step ends the walk and is returned, so a missing intermediate owner reads
		// as null.
		for (int i = 0; i < path.length && value != null; i++) {
			value = path[i].get(value);
		}
		return value;
	}

	@Override
	public final void set(Object owner, Object value) {
		Object target = owner;
		for (int i = 0; i < path.length - 1; i++) {
			target = path[i].get(target);
		}
		path[path.length - 1].set(target, value);
	}

	@Override
	public final <T extends Annotation> T getAnnotation(Class<T> annotationType) {
		return path[path.length - 1].getAnnotation(annotationType);
	}

	@Override
	public final boolean isReadable() {
		return path[path.length - 1].isReadable();
	}

	@Override
	public final boolean isWritable() {
		return path[path.length - 1].isWritable();
	}
}
