/*
 * Abstract Runnable base that keeps a link type fixed at construction.
 */
package com.pp040773.androidapps.qrviewer;

abstract class ActionRunnable implements Runnable {
    public final LinkType linkType;

    public ActionRunnable(LinkType linkType) {
        this.linkType = linkType;
    }
}
