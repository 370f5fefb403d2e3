/*
 * A path segment for a property that is read through its getter and can never be written. The
 * segment reports itself as not writable and rejects every write. Its child and item classes are
 * the arrays handed to the constructor.
 */
package com.syderix;

/**
 * A property read through its getter that cannot be written.
 */
final class ReadOnlyField extends PathSegment {

	private Class[] elementTypes;

	private Class[] itemTypes;

	ReadOnlyField(Class owner, Class type, String name, String[] keys, String[] layout, String[] authorizations,
			String[] aliases, Class[] elementTypes, Class[] itemTypes) {
		super(owner, type, new PropertyAccessor(true, owner, type, name, type), null, null, null, null, null, null,
				null, null, true, false, name, null, null, null, false);
		this.elementTypes = elementTypes;
		this.itemTypes = itemTypes;
	}

	@Override
	public final boolean isWritable() {
		return false;
	}

	@Override
	public final void set(Object owner, Object value) {
		// The exception message is this segment's path, so the caller can see which property
		// refused the write.
		throw new ReadOnlyException(getPath());
	}

	@Override
	public final Class[] getChildClasses() {
		return elementTypes;
	}

	@Override
	public final Class[] getItemClasses() {
		return itemTypes;
	}
}
