/*
 * Generic marker interface with two type parameters and no methods.
 */
package com.syderix;

public interface TypePair<X, Y> {}
