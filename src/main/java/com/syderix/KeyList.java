package com.syderix;

/**
 * The observable list of the keys of a map, as shown in a list view.
 *
 * @param <E> the key type.
 */
public class KeyList<E> extends DataSource<E> {
}
