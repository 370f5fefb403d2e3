package com.syderix;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The sizes the camera preview is configured around: the camera's size lists are sorted around
 * these before the first accepted combination is taken.
 */
public final class CameraSizes {

    /**
     * Used when no preview size is configured.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(640, 480);

    /**
     * Null, so that the screen size is used instead.
     */
    public static final Dimension NO_SIZE = null;

    /**
     * Read without a null check, so it starts as the default size.
     */
    public static Dimension previewSize = DEFAULT_SIZE;

    public static Dimension pictureSize = NO_SIZE;

    /**
     * Sorts the list in place so that the sizes whose sort key is nearest the given key come
     * first; sizes at the same distance keep their order. The sizes themselves are not changed.
     */
    public static void sortSizesAroundIndex(List<Dimension> sizes, final int key) {
        Collections.sort(sizes, new Comparator<Dimension>() {
            @Override
            public int compare(Dimension lhs, Dimension rhs) {
                return Integer.compare(Math.abs(lhs.sortKey() - key), Math.abs(rhs.sortKey() - key));
            }
        });
    }
}
