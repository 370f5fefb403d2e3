package com.pp040773.androidapps.qrviewer;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Test camera: like a device, it refuses sizes it does not list, and its pictures are the bytes the
 * test sets.
 */
@Implements(Camera.class)
public class CameraFeedShadow extends ShadowCamera {
    /** The encoded image handed to the JPEG callback of takePicture. */
    static byte[] picture;
    /** The camera whose preview display was set last, and the number of pictures taken. */
    static Camera opened;
    static int pictures;
    /** Set to refuse every setParameters. */
    static boolean refuseAll;

    @RealObject
    private Camera camera;

    static void reset(byte[] bytes) {
        picture = bytes;
        opened = null;
        pictures = 0;
        refuseAll = false;
    }

    @Implementation
    @Override
    protected void setPreviewDisplay(SurfaceHolder holder) {
        super.setPreviewDisplay(holder);
        opened = camera;
    }

    @Implementation
    @Override
    protected void setParameters(Camera.Parameters p) {
        if (refuseAll || !p.getSupportedPictureSizes().contains(p.getPictureSize())
                || !p.getSupportedPreviewSizes().contains(p.getPreviewSize())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(p);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        pictures++;
        jpeg.onPictureTaken(picture, camera);
    }
}
