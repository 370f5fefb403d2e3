/*
 * Holds a PathSegment list in a public final field; the list passed in is stored as is, not
 * copied.
 */
package com.syderix;

import java.util.List;

final class ItemList
{
    public final List<PathSegment> items;

    public ItemList(List<PathSegment> items)
    {
        this.items = items;
    }
}
