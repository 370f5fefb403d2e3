package com.syderix;

/**
 * @param <E>
 */
public abstract class ResultHandler<E> {

    /**
     * @param result
     *            Data to handle.
     */
    public abstract boolean handle(E result);

    /**
     * @param t
     */
    public abstract void onError(Throwable t);

}
