package com.syderix;

/**
 * Callback interface for an action result processing.
 */
public interface ResultCallback
{
    /**
     * Result callback.
     *
     * @param panel   .
     * @param kind    .
     * @param pathKey .
     */
    void onResult(BaseListItem panel, ScrollDirection kind, Alignment pathKey);

    /**
     * The key to compare action names with.
     *
     * @return The key.
     */
    String getKey();
}
