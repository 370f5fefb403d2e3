package com.syderix;

/**
 * Marks model classes whose state can be copied.
 */
public interface Copyable {
}
