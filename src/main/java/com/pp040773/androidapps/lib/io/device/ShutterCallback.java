package com.pp040773.androidapps.lib.io.device;

import android.hardware.Camera;

/**
 * Receives the picture data but does nothing with it.
 */
final class ShutterCallback implements Camera.PictureCallback {

	private CameraPreview preview;

	ShutterCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void onPictureTaken(byte[] data, Camera camera) {
	}
}
