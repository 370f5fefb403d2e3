package com.syderix;

import java.util.Set;

/**
 * What a mapping tells about the classes it has mapped.
 */
public interface MappingSource {

	/**
	 * The properties of a mapped class, or null.
	 */
	EntityProperties getEntity(Class type);

	Set<Class> getEntityClasses();

	TypeWrapper[] getEntityTypes(Class... types);

	TypeWrapper getEntityType(Class type);
}
