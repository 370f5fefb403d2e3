/*
 * Orders sizes by ascending area: 320x240 comes before 640x480 because 76800 - 307200 is negative.
 */
package com.pp040773.androidapps.lib.io.device;

import java.util.Comparator;

final class SizeAreaComparator implements Comparator {

    @Override
    public final int compare(Object lhs, Object rhs) {
        return ((Size) lhs).getArea() - ((Size) rhs).getArea();
    }
}
