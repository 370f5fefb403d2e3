/*
 * Holds two string arrays and compares them element by element for equality.
 */
package com.syderix;

import java.util.Arrays;

public final class ArrayPair {
    private String[] first;
    private String[] second;

    public ArrayPair(String[] first, String[] second) {
        super();
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            result = false;
        } else {
            final ArrayPair other = (ArrayPair) obj;
            // The second arrays are compared first, and the first arrays only when those match;
            // two null arrays count as equal under Arrays.equals.
            result = Arrays.equals(this.second, other.second);
            if (result) {
                result = Arrays.equals(this.first, other.first);
            }
        }
        return result;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals whatever the array contents, since equal
        // pairs always share it.
        return 0;
    }
}
