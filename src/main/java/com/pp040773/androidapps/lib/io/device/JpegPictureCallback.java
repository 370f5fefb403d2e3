/*
 * Camera picture callback that decodes JPEG bytes into a Bitmap for a result handler. Null data
 * passes null. Any throwable, including one thrown by the handler, goes to onError.
 */
package com.pp040773.androidapps.lib.io.device;

import android.graphics.BitmapFactory;
import android.hardware.Camera;

import com.syderix.ResultHandler;

final class JpegPictureCallback implements Camera.PictureCallback {

	private CameraPreview preview;
	private ResultHandler callback;

	JpegPictureCallback(CameraPreview preview, ResultHandler callback) {
		this.preview = preview;
		this.callback = callback;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
		try {
			if (data == null) {
				callback.handle(null);
			} else {
				// decodeByteArray returns null for bytes it can't decode, so the handler may
				// receive null here too.
				callback.handle(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		} catch (Throwable ex) {
			callback.onError(ex);
		}
	}
}
