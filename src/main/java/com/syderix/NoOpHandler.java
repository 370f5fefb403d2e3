/*
 * Declares no members, adding nothing to what Environment itself provides.
 */
package com.syderix;

public final class NoOpHandler implements Environment {
}
