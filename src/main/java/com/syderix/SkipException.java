/*
 * Unchecked exception with no fields; the base PointPair methods throw it.
 */
package com.syderix;

public final class SkipException extends RuntimeException {

}
