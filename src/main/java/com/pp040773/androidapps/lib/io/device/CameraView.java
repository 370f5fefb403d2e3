/*
 * Camera preview with touch and key listeners that hands captured bitmaps to an optional callback.
 * capture gives the preview a CaptureCallback, which routes the result to onPictureCaptured or
 * onCaptureError. With no callback set, both outcomes only show a toast. With one set, a
 * successful capture also sends the preview's current camera config to the activity as a report.
 */
package com.pp040773.androidapps.lib.io.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pp040773.androidapps.lib.AbsActivity;
import com.syderix.Translator;
import com.syderix.ResultHandler;

import java.util.HashMap;
import java.util.Map;

public final class CameraView extends LinearLayout {

    private CameraPreview preview;
    private ResultHandler<Bitmap> captureCallback;

    public CameraView(Activity activity) {
        super(activity);
        setOrientation(LinearLayout.VERTICAL);
        preview = new CameraPreview(activity);
        addView(preview);
        Toast.makeText(getContext(), Translator.translate("MDL_LIB_MSG_CAMERA_TOUCH_SCREEN"), Toast.LENGTH_SHORT).show();
        preview.setOnTouchListener(new TapToCaptureListener(this, preview.getContext()));
        preview.setOnKeyListener(new ShutterKeyListener(this));
        // Focus is requested in touch mode as well, so the preview still receives key events for
        // the shutter key.
        preview.setFocusable(true);
        preview.setFocusableInTouchMode(true);
        preview.requestFocus();
    }

    protected final void capture() {
        preview.takePicture(new CaptureCallback(this));
    }

    protected final void onPictureCaptured(Bitmap bitmap) {
        // Null means no caller is waiting, so the user only gets a toast.
        if (captureCallback == null) {
            Toast.makeText(getContext(), Translator.translate("MDL_LIB_MSG_CAMERA_CAPTURE_OK"), Toast.LENGTH_SHORT).show();
        } else {
            captureCallback.handle(bitmap);
            // The report is sent only when the preview has a config. Values become strings by
            // concatenation, so a null format (FrameCfg's -1) becomes "null".
            if (preview.getCurrentConfig() != null) {
                CameraConfig cameraCfg = preview.getCurrentConfig();
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("rotation", cameraCfg.getRotation() + "");

                extra.put("pic.format", cameraCfg.getFrameCfg().getFormat() + "");
                extra.put("pic.width", cameraCfg.getFrameCfg().getSize().getWidth() + "");
                extra.put("pic.height", cameraCfg.getFrameCfg().getSize().getHeight() + "");

                extra.put("prev.width", cameraCfg.getVideoCfg().getSize().getWidth() + "");
                extra.put("prev.height", cameraCfg.getVideoCfg().getSize().getHeight() + "");
                extra.put("prev.format", cameraCfg.getVideoCfg().getFormat() + "");
                extra.put("prev.framerate", cameraCfg.getVideoCfg().getFrameRate() + "");

                ((AbsActivity) getContext()).sendReport(extra, "CameraWorkingConfig");
            }
        }
    }

    public final void setCaptureCallback(ResultHandler<Bitmap> captureCallback) {
        this.captureCallback = captureCallback;
    }

    protected final void onCaptureError(Throwable ex) {
        if (captureCallback == null) {
            Toast.makeText(getContext(), Translator.translate("MDL_LIB_MSG_CAMERA_CAPTURE_ERROR") + ":", Toast.LENGTH_SHORT).show();
        } else {
            captureCallback.onError(ex);
        }
    }

    public final void clearCaptureCallback() {
        captureCallback = null;
    }
}
