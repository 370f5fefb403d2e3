package com.syderix;

/**
 * A page left behind in a {@link PageNavigator}'s history: its id and the model it was shown with.
 *
 * @param <K> the page id type.
 * @param <D> the model type.
 */
public class ArchivedPage<K, D> {
    public final K pageId;
    public final D data;

    public ArchivedPage(K pageId, D data) {
        this.pageId = pageId;
        this.data = data;
    }
}
