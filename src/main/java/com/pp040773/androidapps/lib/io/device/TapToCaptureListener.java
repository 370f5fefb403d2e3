/*
 * Starts a capture on the CameraView passed in whenever BaseTouchListener reports a tap, and
 * returns false from onTap.
 */
package com.pp040773.androidapps.lib.io.device;

import android.content.Context;

import com.syderix.BaseTouchListener;

final class TapToCaptureListener extends BaseTouchListener {
    private CameraView host;

    TapToCaptureListener(CameraView host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    protected final boolean onTap() {
        host.capture();
        return false;
    }
}
