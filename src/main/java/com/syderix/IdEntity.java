package com.syderix;

/**
 * An entity identified by an "id" property.
 */
public interface IdEntity {
}
