package com.syderix;

/**
 * Base of the types whose array classes ReflectionFacade resolves.
 */
public interface BaseType {
}
