/*
 * Empty abstract class with no members and no behaviour of its own.
 */
package com.syderix;

public abstract class AbstractBase {
}
