/*
 * Only FIRST and SECOND exist, compared by identity.
 */
package com.syderix;

public final class Choice {
    public static final Choice FIRST = new Choice();
    public static final Choice SECOND = new Choice();

    private Choice() {
    }
}
