/*
 * An Action that, when run, removes one given listener from the collection it was handed; it keeps
 * that collection's reference.
 */
package com.syderix;

import java.util.Collection;

public final class ListenerRemover<LISTENER> extends Action {
    private Collection<LISTENER> listeners;
    private LISTENER listener;

    public ListenerRemover(Collection<LISTENER> listeners, LISTENER listener) {
        this.listeners = listeners;
        this.listener = listener;
    }

    public final void run() {
        listeners.remove(listener);
    }
}
