package com.syderix;

/**
 * A form or panel that fields are added to.
 */
public interface FieldContainer
{
    /**
     * Adds a field.
     *
     * @param item      the field.
     * @param direction the directions it may scroll in.
     * @param alignment its alignment.
     */
    void addField(BaseListItem item, ScrollDirection direction, Alignment alignment);

    /**
     * The key to compare action names with.
     *
     * @return The key.
     */
    String getKey();
}
