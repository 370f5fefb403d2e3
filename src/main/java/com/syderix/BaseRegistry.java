/*
 * Package-private final subclass of Registry that adds no members of its own.
 */
package com.syderix;

final class BaseRegistry extends Registry {
}
