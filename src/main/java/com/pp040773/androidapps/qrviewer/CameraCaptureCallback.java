/*
 * Receives results from the camera view. On an error it navigates the host back. On a captured
 * frame it shows a decoding progress dialog and starts a DecodeTask, which gets this callback and
 * the dialog.
 */
package com.pp040773.androidapps.qrviewer;

import android.graphics.Bitmap;

import com.syderix.DialogBuilder;
import com.syderix.ResultHandler;
import com.syderix.Translator;

final class CameraCaptureCallback extends ResultHandler {
    final CameraPage cameraPage;

    CameraCaptureCallback(CameraPage cameraPage) {
        this.cameraPage = cameraPage;
    }

    @Override
    public final void onError(Throwable error) {
        cameraPage.getHost().goBack();
    }

    @Override
    public final boolean handle(Object frame) {
        // The frame must be a Bitmap, or the cast throws ClassCastException.
        Bitmap bitmap = (Bitmap) frame;
        QrViewer context = (QrViewer) cameraPage.getHost().getActivity();
        final DialogBuilder progress =
                context.showProgress(Translator.translate("MSG_DECODING_QRCODE"));
        // ScanResultNotifier later reaches the camera page through this callback as the task's
        // owner.
        new DecodeTask(this, bitmap, progress).execute();
        return false;
    }
}
