/*
 * Picture callback for raw data that ignores the bytes it receives.
 */
package com.pp040773.androidapps.lib.io.device;

import android.hardware.Camera;

final class RawPictureCallback implements Camera.PictureCallback {

	private CameraPreview preview;

	RawPictureCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
	}
}
