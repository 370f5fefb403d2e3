/*
 * Wraps one entity with a persistent flag that is fixed at construction and a listener that can be
 * replaced later. The public constructor starts it unflagged, with count 0 and limit
 * Integer.MAX_VALUE.
 */
package com.syderix;

public final class EntityHolder<F_ENTITY_TYPE> {

	private TypeKey listener;
	private F_ENTITY_TYPE entity;
	private boolean flagged;
	private boolean persistent;

	private int count;
	private int limit;
	
	public EntityHolder(boolean persistent, F_ENTITY_TYPE entity) {
		this(false, persistent, entity);
	}

	private EntityHolder(boolean deleted, boolean persistent, F_ENTITY_TYPE entity) {
		this.entity = entity;
		flagged = false;
		this.persistent = persistent;
		
		count = 0;
		limit = Integer.MAX_VALUE;
	}
	
	public final F_ENTITY_TYPE getEntity() {
		return entity;
	}
	
	public final void setListener(final TypeKey listener) {
		this.listener = listener;
	}

	public final boolean isPersistent() {
		return persistent;
	}
}
