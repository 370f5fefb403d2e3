/*
 * Sends a capture outcome back to its CameraView: a result is cast to Bitmap and passed to
 * onPictureCaptured, and an error is passed to onCaptureError.
 */
package com.pp040773.androidapps.lib.io.device;

import android.graphics.Bitmap;

import com.syderix.ResultHandler;

final class CaptureCallback extends ResultHandler {

    private CameraView view;

    CaptureCallback(CameraView view) {
        this.view = view;
    }

    @Override
    public final void onError(Throwable ex) {
        view.onCaptureError(ex);
    }

    @Override
    public final boolean handle(Object result) {
        view.onPictureCaptured((Bitmap) result);
        return false;
    }
}
