/*
 * Immutable flag for the scan result page; true only after camera decoding.
 */
package com.pp040773.androidapps.qrviewer;

public final class ScanParams {
    public final boolean fromCamera;

    public ScanParams(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }
}
