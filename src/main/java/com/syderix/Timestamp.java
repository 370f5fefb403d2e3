package com.syderix;

/**
 * An instant of a clock or time zone.
 */
public interface Timestamp {

	long getMillis();

	String getId();
}
